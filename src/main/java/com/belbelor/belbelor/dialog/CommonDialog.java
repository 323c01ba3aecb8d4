/*
 * Shows a message with a confirm and a cancel button in the app's custom dialog style. Either
 * button reports which one was pressed to an optional ClickListener and then closes the dialog.
 * Callers can relabel either button or hide the cancel one before showing it.
 */
package com.belbelor.belbelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbelor.belbelor.R;

/**
 * 通用对话框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private ClickListener mListener;
    private Button mBtnConfirm;
    private Button mBtnCancel;

    public interface ClickListener {
        /**
         * Receives true from the confirm button and false from the cancel button.
         */
        void onClick(boolean b);
    }

    public CommonDialog(Context context, String content) {
        super(context, R.style.customDialog);

        setContentView(R.layout.dialog_common);

        TextView tv = (TextView) findViewById(R.id.tv_common_dialog);
        tv.setText(content);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm_common_dialog);

        mBtnCancel = (Button) findViewById(R.id.btn_cancel_common_dialog);

        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * A true flag relabels the confirm button and false relabels the cancel button.
     */
    public void setText(String text, boolean b) {
        if (b) {
            mBtnConfirm.setText(text);
        } else {
            mBtnCancel.setText(text);
        }
    }

    /**
     * Only the cancel button is hidden, which leaves confirm as the sole button.
     */
    public void hideButton() {
        mBtnCancel.setVisibility(View.GONE);
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_common_dialog:
                // The listener is optional, and the dialog dismisses whether or not one is set.
                if (mListener != null) {
                    mListener.onClick(true);
                }
                dismiss();
                break;

            case R.id.btn_cancel_common_dialog:
                if (mListener != null) {
                    mListener.onClick(false);
                }
                dismiss();
                break;
        }
    }
}
