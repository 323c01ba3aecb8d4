/*
 * Shows a horizontal, centred row of dots that marks which page is current. initIndicator builds
 * one plain View per page with the unselected background and then marks the first dot as selected.
 * setSelectedPage repaints every dot so only the one at the given index uses the selected
 * background. Dot diameter and spacing come from XML attributes read once at construction, and
 * setters can swap the two background resources. initIndicator must run before setSelectedPage,
 * because the dot list is created there.
 */
package com.belbelor.belbelor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelor.belbelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制viewpager页面滚动位置指示圆点
 */
public class PageIndicatorView extends LinearLayout {
    private Context mContext;

    private int selectDot = R.drawable.shape_oval_white;
    private int unSelectDot = R.drawable.shape_oval_red;

    private int dotSize;//圆点直径
    private int margins;//圆点间隔

    private List<View> indicatorViews;

    public PageIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initAttributes(context, attrs);
        mContext = context;
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    private void initAttributes(Context context,AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorView, 0, 0);
        try {
            // Without the attributes the diameter is 10 px and the margin 3 px; getDimension
            // returns pixels and the int cast drops any fraction.
            dotSize=(int)typedArray.getDimension(R.styleable.PageIndicatorView_pageDotSize,10);
            margins=(int)typedArray.getDimension(R.styleable.PageIndicatorView_pageDotMargin,3);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * 设置选中的View
     */
    public void setSelectDot(int selectDot) {
        // The new resource reaches the dots on the next initIndicator or setSelectedPage call,
        // which set their backgrounds.
        this.selectDot = selectDot;
        refreshView();
    }

    /**
     * 设置未选中的View
     */
    public void setUnSelectDot(int unSelectDot) {
        this.unSelectDot = unSelectDot;
        refreshView();
    }

    private void refreshView() {
        invalidate();
    }

    public void initIndicator(int number) {
        // A repeat call discards the previous dots, so the row ends up holding exactly number
        // dots.
        if (indicatorViews == null) {
            indicatorViews = new ArrayList<View>();
        } else {
            indicatorViews.clear();
            this.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
        // The margin applies on all four sides, so two neighbouring dots sit 2 × margins apart,
        // which is 6 px with the defaults.
        lp.setMargins(margins, margins, margins, margins);
        for (int i = 0; i < number; i++) {
            View indictor = new View(mContext);
            indictor.setBackgroundResource(unSelectDot);
            addView(indictor, lp);
            indicatorViews.add(indictor);
        }
        // With number 0 no dot exists, so nothing is marked.
        if(indicatorViews.size()>0) indicatorViews.get(0).setBackgroundResource(selectDot);
    }

    public void setSelectedPage(int pos) {
        // An index outside 0..size-1 leaves every dot with the unselected background.
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i == pos) {
                indicatorViews.get(i).setBackgroundResource(selectDot);
            } else {
                indicatorViews.get(i).setBackgroundResource(unSelectDot);
            }
        }
    }
}
