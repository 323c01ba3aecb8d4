/*
 * A filled circle in a single colour, black until setColor changes it and redraws.
 */
package com.belbelor.belbelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 指示圆点
 */
public class SimpleDot extends View {
    private Paint mPaint;
    private int mColor;

    public SimpleDot(Context context) {
        super(context);
        initPaint();
    }

    public SimpleDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SimpleDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the height spec for both dimensions, so the view is measured square with its
        // width equal to its height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mColor = Color.BLACK;
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        this.mColor = color;
        this.mPaint.setColor(mColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the height and the centre is (radius, radius), so the circle fills
        // the square measured above; the current colour lives in mPaint, which setColor updates.
        float radius = getHeight() / 2f;
        canvas.drawCircle(radius, radius, radius, mPaint);
    }
}
