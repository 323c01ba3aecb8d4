/*
 * Lets the user pick one model name from the R.array.models string array on a full-screen picker
 * and passes the chosen string to the confirm listener. It reuses the dialog_country layout with
 * its title replaced. The cancel button and the view_none area both just close the dialog.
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

public class ModelDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private MyNumberPicker mPicker;
    private String[] models;
    private onConfirmClickListener mListener;

    public interface onConfirmClickListener {
        void onConfirmClick(String value);
    }

    public ModelDialog(Context context, onConfirmClickListener listener) {
        super(context, R.style.customDialog);
        this.context = context;
        this.mListener = listener;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_country, null);
        setContentView(view);
        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.model);

        // The inflated root has layout params only after setContentView, so screen-sizing must
        // follow that call.
        view.getLayoutParams().height = DisplayUtil.getScreenHeight(context);
        view.getLayoutParams().width = DisplayUtil.getScreenWidth(context);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.view_none).setOnClickListener(this);

        mPicker = (MyNumberPicker) view.findViewById(R.id.np_height);

        setModels();
    }

    public void setModels() {
        models = context.getResources().getStringArray(R.array.models);
        // Labels are cleared before the range is reset and applied again after it, so the range
        // and the labels change together.
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(models.length - 1);
        mPicker.setDisplayedValues(models);
        // Starts on index 3, the fourth model in the array.
        mPicker.setValue(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.view_none:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (mListener != null) {
                    // The picker value is an index into models, so the listener gets the displayed
                    // string; for example, value 0 sends models[0].
                    mListener.onConfirmClick(models[mPicker.getValue()]);
                }
                dismiss();
                break;
        }
    }
}
