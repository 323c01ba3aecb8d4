/*
 * Shows a centred row of SimpleDot views, colouring the one at the selected index with the
 * selected colour and all others with the default colour. Count, spacing, selected index and both
 * colours are read from XML once. updateDotCount rebuilds the dots for the current count, and
 * setCurrent clamps the index and recolours the dots through setDots. setDotNumber rebuilds and
 * then reapplies the previous selection, clamped to the new count. The one-argument constructor
 * reads no attributes, so the count, margin and both colours stay 0.
 */
package com.belbelor.belbelor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belbelor.belbelor.R;

import java.util.ArrayList;

public class SimpleIndicatorView extends LinearLayout {
    private int mDotMargin;
    private int mDotNumber;
    private int mSelected;
    private int mDefaultColor;
    private int mOnSelectColor;

    private ArrayList<SimpleDot> mDots;

    public SimpleIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public SimpleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mDots = new ArrayList<>();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleIndicatorView);

            // item间隔
            this.mDotMargin = a.getDimensionPixelSize(R.styleable.SimpleIndicatorView_indicatorDotMargin, 16);
            // A negative margin falls back to 16 px, the same value used when the attribute is
            // missing.
            this.mDotMargin = mDotMargin >= 0 ? mDotMargin : 16;
            // dot count
            this.mDotNumber = a.getInt(R.styleable.SimpleIndicatorView_indicatorDotNumber, 0);
            this.mDotNumber = mDotNumber < 0 ? 0 : mDotNumber;
            // 选中item
            this.mSelected = a.getInt(R.styleable.SimpleIndicatorView_indicatorSelected, 0);
            if (mSelected < 0) {
                this.mSelected = 0;
            } else if (mSelected >= mDotNumber) {
                // With zero dots this sets -1, which the setCurrent call below turns back into 0.
                this.mSelected = mDotNumber - 1;
            }
            // 默认颜色
            this.mDefaultColor = a.getColor(R.styleable.SimpleIndicatorView_indicatorDefaultColor, Color.BLACK);
            // 选中的颜色
            this.mOnSelectColor =a.getColor(R.styleable.SimpleIndicatorView_indicatorSelectedColor, Color.WHITE);
            a.recycle();
        }
        setGravity(Gravity.CENTER);
        updateDotCount();
        setCurrent(mSelected);
    }

    private void updateDotCount() {
        if (mDots.size() > 0) {
            removeAllViews();
            mDots.clear();
        }
        for (int i = 0; i < mDotNumber; ++i) {
            // Inflating with this as the parent, without attaching, gives the dot LinearLayout
            // layout params from the layout file; the cast on the next line relies on that.
            SimpleDot dot = (SimpleDot) LayoutInflater.from(getContext()).inflate(R.layout.dot_simple_indicator, this, false);
            LayoutParams params = (LayoutParams) dot.getLayoutParams();
            // Only the gaps between dots get a margin: with 3 dots and a margin of 16, dots 0 and
            // 1 get a right margin of 16 and the last dot gets none.
            if (i != mDotNumber - 1) {
                params.rightMargin = mDotMargin;
            }
            mDots.add(dot);
            addView(dot);
        }
    }

    /**
     * 设置数量
     */
    public void setDotNumber(int number) {
        this.mDotNumber = number < 0 ? 0 : number;
        updateDotCount();
        setCurrent(mSelected);
    }

    /**
     * 设置当前的item
     */
    public void setCurrent(int position) {
        // Example with 4 dots: 7 becomes 3 and -2 becomes 0; with no dots the index ends at 0 and
        // no dot is coloured.
        if (position >= mDotNumber) {
            position = mDotNumber - 1;
            this.mSelected = position;
        }
        if (position < 0) {
            this.mSelected = 0;
        } else {
            this.mSelected = position;
        }
        setDots();
    }

    private void setDots() {
        // Every dot is recoloured on each call, so a previously selected dot reverts to the
        // default colour.
        for (int i = 0; i < mDots.size(); ++i) {
            SimpleDot dot = mDots.get(i);
            if (i == mSelected) {
                dot.setColor(mOnSelectColor);
            } else {
                dot.setColor(mDefaultColor);
            }
        }
    }
}
