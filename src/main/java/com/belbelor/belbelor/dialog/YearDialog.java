/*
 * Shows a full-screen picker dialog listing each year from 1980 through the device's current year,
 * and reports the chosen year as a string. The constructor inflates the layout and fills the
 * picker. On confirm, the picker's index is read back into the years array, so the array and the
 * picker range must stay in step.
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

import java.util.Calendar;

public class YearDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private onConfirmClickListener mListener;
    private MyNumberPicker mPicker;
    private String[] years;

    public YearDialog(Context context, onConfirmClickListener mListener) {
        super(context, R.style.customDialog);
        this.context = context;
        this.mListener = mListener;
        // The window flags are set before initView, so the content is laid out full screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_country, null);
        setContentView(view);
        TextView tv_dialog_title = (TextView) this.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(R.string.year);
        // The root view is stretched to the screen size reported by DisplayUtil, so the dialog
        // covers the whole display.
        view.getLayoutParams().height = DisplayUtil.getScreenHeight(context);
        view.getLayoutParams().width = DisplayUtil.getScreenWidth(context);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // A third view, view_none, dismisses the dialog the same way cancel does.
        view.findViewById(R.id.view_none).setOnClickListener(this);
        mPicker = (MyNumberPicker) view.findViewById(R.id.np_height);
        setYears();
    }

    public void setYears() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Both ends are counted: with 1980 as the first year and a current year of 1984, length is
        // 5 and the indices run from 0 to 4.
        int length = currentYear - 1980 + 1;
        years = new String[length];
        for (int i = 0; i < length; i++) {
            years[i] = String.valueOf(1980 + i);
        }
        // Displayed values are cleared before the range changes, because NumberPicker rejects a
        // max value beyond the length of the array it is currently displaying.
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(years.length - 1);
        mPicker.setDisplayedValues(years);
        // Index 3 starts the picker on "1983".
        mPicker.setValue(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (mListener != null)
                    mListener.onConfirmClick(years[mPicker.getValue()]);
                dismiss();
                break;
            case R.id.view_none:
                dismiss();
                break;
        }
    }

    public interface onConfirmClickListener {
        void onConfirmClick(String year);
    }
}
