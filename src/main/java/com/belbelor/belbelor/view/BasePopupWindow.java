package com.belbelor.belbelor.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A focusable PopupWindow over a content view, which subclasses look their views up in; a tap
 * outside closes it.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }
}
