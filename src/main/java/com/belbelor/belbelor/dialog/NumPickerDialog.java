/*
 * A general single-choice picker: the caller supplies a title and a string array through setData,
 * and the user scrolls to an entry. Confirm passes that entry's string to the listener. It shares
 * the dialog_country layout and full-screen sizing with the other picker dialogs, and cancel and
 * the view_none area only close it.
 */
package com.belbelor.belbelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.DisplayUtil;
import com.belbelor.belbelor.view.MyNumberPicker;

public class NumPickerDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private MyNumberPicker mPicker;
    private String[] array;
    private onConfirmClickListener mListener;
    private TextView tvTitle;

    public interface onConfirmClickListener {
        void onConfirmClick(String value);
    }

    public NumPickerDialog(Context context, onConfirmClickListener listener) {
        super(context, R.style.customDialog);
        this.context = context;
        this.mListener = listener;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_country, null);
        setContentView(view);

        // These sizes are set after setContentView, which gives the inflated root its layout
        // params.
        view.getLayoutParams().height = DisplayUtil.getScreenHeight(context);
        view.getLayoutParams().width = DisplayUtil.getScreenWidth(context);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.view_none).setOnClickListener(this);

        mPicker = (MyNumberPicker) view.findViewById(R.id.np_height);
        tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
    }

    /**
     * Call this before the user can confirm, because the confirm branch reads the array set here.
     * Each call resets the selection to the first entry.
     */
    public void setData(String title, String[] array) {
        tvTitle.setText(title);
        this.array = array;
        setPicker();
    }

    public void setPicker() {
        // Labels are cleared before the range changes and applied after, so the range and the new
        // labels change together.
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(array.length - 1);
        mPicker.setDisplayedValues(array);
        mPicker.setValue(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.view_none:
                dismiss();
                break;
            case R.id.tv_confirm:
                // The picker value indexes the array; for example, value 2 with {"a","b","c"}
                // sends "c".
                String value = array[mPicker.getValue()];
                mListener.onConfirmClick(value);
                dismiss();
                break;
        }
    }
}
