/*
 * Shows the dialog_loading layout in the custom dialog style and adds no behavior of its own.
 */
package com.belbelor.belbelor.dialog;

import android.app.Dialog;
import android.content.Context;

import com.belbelor.belbelor.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_loading);
    }
}
