/*
 * Shows a loading message with a cancel button. The button closes the dialog and then calls the
 * OnCancelListener set by the caller. setText updates the message.
 */
package com.belbelor.belbelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belbelor.belbelor.R;

/**
 * 加载中对话框
 */
public class TextLoadingDialog extends Dialog {

    private TextView mTv;
    private OnCancelListener onCancelListener;

    public TextLoadingDialog(Context context, String content) {
        super(context, R.style.customDialog);

        setContentView(R.layout.dialog_text_loading);

        mTv = (TextView) findViewById(R.id.tv_text_text_loading_dialog);
        mTv.setText(content);

        View v = findViewById(R.id.btn_cancel_text_loading_dialog);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCancelListener.onCancelListener();
            }
        });
    }

    public void setText(String text) {
        mTv.setText(text);
    }

    /**
     * This is a separate type from DialogInterface.OnCancelListener, so the setter below overloads
     * Dialog's own setter. It fires only from the cancel button, not when the dialog is cancelled
     * by a back press.
     */
    public interface OnCancelListener {
        void onCancelListener();
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }
}
