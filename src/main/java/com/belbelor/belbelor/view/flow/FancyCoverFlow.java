package com.belbelor.belbelor.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow: a Gallery whose items shrink and fade the further they are from the centre, so
 * the selected item stands out in front of its neighbours.
 */
public class FancyCoverFlow extends Gallery {

    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = child.getWidth();
        if (width == 0) {
            return false;
        }
        float centre = getWidth() / 2f;
        float childCentre = child.getLeft() + width / 2f;
        float offset = Math.min(1f, Math.abs(childCentre - centre) / width);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.getMatrix().setScale(scale, scale, width / 2f, child.getHeight() / 2f);
        t.setAlpha(1f - (1f - MIN_ALPHA) * offset);
        return true;
    }
}
