/*
 * The setters store the range, value, unit and dial picture, and each calls invalidate. onDraw
 * then draws all of it inside the largest square centred in the view. The picture is decoded again
 * only when its resource id changes, and stays null until the first setBitmapRes.
 */
package com.belbelor.belbelor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belbelor.belbelor.R;

/**
 * The live-data gauge: the dial picture of the chosen style, a needle at the current value
 * between min and max over a 270 degree sweep, and the unit under the centre.
 */
public class ChartView extends View {

    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    /**
     * mMin starts at 0 and mMax at 100; when max is not above min, onDraw puts the needle at the
     * start of the sweep.
     */
    private int mMin;
    private int mMax = 100;
    private float mVelocity;
    private String mUnit = "";
    private int mBitmapRes;
    private Bitmap mBitmap;
    private Paint mPaint;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMinAndMax(int min, int max) {
        mMin = min;
        mMax = max;
        invalidate();
    }

    public void setVelocity(float velocity) {
        mVelocity = velocity;
        invalidate();
    }

    public void setUnit(String unit) {
        mUnit = unit == null ? "" : unit;
        invalidate();
    }

    public void setBitmapRes(int res) {
        if (res != mBitmapRes) {
            mBitmapRes = res;
            mBitmap = BitmapFactory.decodeResource(getResources(), res);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        if (size == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (mBitmap != null) {
            int left = (int) (cx - size / 2f);
            int top = (int) (cy - size / 2f);
            canvas.drawBitmap(mBitmap, null, new Rect(left, top, left + size, top + size), mPaint);
        }
        // E.g. min 0, max 200, value 50: fraction 0.25, angle 135 + 67.5 = 202.5 degrees; values
        // outside the range are clamped to 0 or 1.
        float fraction = mMax > mMin ? (mVelocity - mMin) / (mMax - mMin) : 0;
        fraction = Math.max(0, Math.min(1, fraction));
        // Screen y grows downwards, so angles turn clockwise: 135 is lower left, 270 straight up
        // and 405 lower right.
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * fraction);
        // The needle, its stroke, the hub and the text are all fractions of the square side, so
        // the gauge scales with the view.
        float length = size * 0.4f;
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.chart_text));
        mPaint.setStrokeWidth(size / 40f);
        canvas.drawLine(cx, cy, cx + (float) (length * Math.cos(angle)),
                cy + (float) (length * Math.sin(angle)), mPaint);
        canvas.drawCircle(cx, cy, size / 25f, mPaint);
        mPaint.setTextSize(size / 10f);
        // CENTER alignment from the constructor centres the text on cx; y is the baseline, 30% of
        // the side below the centre.
        canvas.drawText(mUnit, cx, cy + size * 0.3f, mPaint);
    }
}
