/*
 * A popup holding one button whose text can be set; a click on the button goes to the listener
 * given through setOnClickListener and then dismisses the popup. The button is found by the id
 * btn_pop in the constructor, so setText works as soon as the window exists.
 */
package com.belbelor.belbelor.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.belbelor.belbelor.R;

public class SimplePopupWindow extends BasePopupWindow {
    private Button mBtn;
    private View.OnClickListener mListener;

    private Context mContext;

    public SimplePopupWindow(Context context,View contentView, int width, int height) {
        super(contentView, width, height);
        mContext = context;
        initView();
    }

    public void setText(String text) {
        mBtn.setText(text);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    private void initView() {
        mBtn = (Button) findViewById(R.id.btn_pop);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the click does nothing and the popup stays open; with one,
                // the listener runs before dismiss.
                if (mListener != null) {
                    mListener.onClick(view);
                    dismiss();
                }
            }
        });
    }
}
