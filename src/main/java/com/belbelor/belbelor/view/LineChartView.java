/*
 * Draws the readings as a line across the full view width, each one scaled between mMin and mMax,
 * with an optional gradient fill under it. The setters store values or paint settings and call
 * invalidate. onDraw rebuilds both paths from the stored values on every draw.
 */
package com.belbelor.belbelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The live-data graph: the readings as a line scaled between min and max, over a shade that fades
 * from the first to the last shade colour. Readings that are not numbers (NODATA) are left out.
 */
public class LineChartView extends View {

    /**
     * Holds only the readings that parse as floats. setItems replaces this list and never leaves
     * it null.
     */
    private List<Float> mItems = new ArrayList<>();
    private float mMax = 100;
    private float mMin;
    private int[] mShadeColors;
    private Paint mLinePaint;
    private Paint mShadePaint;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3);
        mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setItems(List<String> items) {
        mItems = new ArrayList<>();
        if (items != null) {
            for (String item : items) {
                try {
                    mItems.add(Float.parseFloat(item));
                } catch (NumberFormatException e) {
                    // NODATA and other text readings are not drawn.
                }
            }
        }
        invalidate();
    }

    public void setMax(float max) {
        mMax = max;
        invalidate();
    }

    public void setMin(float min) {
        mMin = min;
        invalidate();
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setShadeColors(int[] colors) {
        mShadeColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn when there are no readings, or before layout has given the view a size.
        if (mItems.isEmpty() || w == 0 || h == 0) {
            return;
        }
        // Points are spread evenly up to the right edge. A width of 300 with 4 readings gives a
        // step of 100 and x values 0, 100, 200 and 300. A single reading gives a step of 0, which
        // is one point at the left edge.
        float step = mItems.size() > 1 ? (float) w / (mItems.size() - 1) : 0;
        Path line = new Path();
        for (int i = 0; i < mItems.size(); i++) {
            float x = i * step;
            float y = toY(mItems.get(i), h);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        // A gradient needs at least two colours, so with fewer the shade is skipped and only the
        // line is drawn.
        if (mShadeColors != null && mShadeColors.length > 1) {
            Path shade = new Path(line);
            shade.lineTo((mItems.size() - 1) * step, h);
            shade.lineTo(0, h);
            shade.close();
            // The gradient runs from top to bottom, with the first colour at the top. Null
            // positions space the colours evenly.
            mShadePaint.setShader(new LinearGradient(0, 0, 0, h, mShadeColors, null, Shader.TileMode.CLAMP));
            canvas.drawPath(shade, mShadePaint);
        }
        canvas.drawPath(line, mLinePaint);
    }

    private float toY(float value, int h) {
        // With min 0, max 100 and height 200, a value of 25 gives y 150. Values outside the range
        // are clamped to the edges. When max is not above min, every point sits at the bottom.
        float fraction = mMax > mMin ? (value - mMin) / (mMax - mMin) : 0;
        fraction = Math.max(0, Math.min(1, fraction));
        return h - fraction * h;
    }
}
