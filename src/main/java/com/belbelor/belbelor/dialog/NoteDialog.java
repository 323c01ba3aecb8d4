package com.belbelor.belbelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belbelor.belbelor.R;

/**
 * 说明对话框
 */
public class NoteDialog extends Dialog {

    private TextView mTv;

    public NoteDialog(Context context, String content) {
        super(context, R.style.customDialog);

        setContentView(R.layout.dialog_note);

        mTv = (TextView) findViewById(R.id.tv_content_note_dialog);
        mTv.setText(content);
    }

    public void setText(String text) {
        mTv.setText(text);
    }
}
