/*
 * Lets the user pick a target language from ten localized names on a full-screen picker and
 * reports the chosen language code to the listener. It reuses the dialog_country layout with the
 * language title, and cancel and the view_none area only close it. Confirm turns the picker index
 * into a code through a switch whose cases follow the order of the languages array, so the two
 * must change together.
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

public class TranslateDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private MyNumberPicker mPicker;
    private String[] languages;
    private onConfirmClickListener mListener;

    public interface onConfirmClickListener {
        void onConfirmClick(String language);
    }

    public TranslateDialog(Context context, onConfirmClickListener listener) {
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
        tvTitle.setText(R.string.language);

        view.getLayoutParams().height = DisplayUtil.getScreenHeight(context);
        view.getLayoutParams().width = DisplayUtil.getScreenWidth(context);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.view_none).setOnClickListener(this);

        mPicker = (MyNumberPicker) view.findViewById(R.id.np_height);

        setLanguages();
    }

    private void setLanguages() {
        // This order must match the switch cases in onClick. Inserting or reordering a name
        // without updating the switch sends the wrong code.
        languages = new String[]{context.getString(R.string.language_english),
                context.getString(R.string.language_chinese),
                context.getString(R.string.language_chinese_traditional),
                context.getString(R.string.language_japanese),
                context.getString(R.string.language_german),
                context.getString(R.string.language_french),
                context.getString(R.string.language_italian),
                context.getString(R.string.language_russian),
                context.getString(R.string.language_portuguese),
                context.getString(R.string.language_spanish)
        };
        // Labels are cleared before the range is set and applied afterwards, so the range and the
        // labels change together.
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(languages.length - 1);
        mPicker.setDisplayedValues(languages);
        // Index 3 is the Japanese entry, so confirming without scrolling reports "ja".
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
                    // Stays empty only for an index without a case. With ten names and a max value
                    // of 9, every reachable index from 0 to 9 has a case.
                    String language = "";
                    switch (mPicker.getValue()) {
                        case 0:
                            language = "en";
                            break;
                        case 1:
                            // These codes are lowercase and have no "r", unlike the codes the
                            // interface language dialog stores; for example, index 1 yields
                            // "zh-cn".
                            language = "zh-cn";
                            break;
                        case 2:
                            language = "zh-tw";
                            break;
                        case 3:
                            language = "ja";
                            break;
                        case 4:
                            language = "de";
                            break;
                        case 5:
                            language = "fr";
                            break;
                        case 6:
                            language = "it";
                            break;
                        case 7:
                            language = "ru";
                            break;
                        case 8:
                            language = "pt";
                            break;
                        case 9:
                            language = "es";
                            break;
                    }
                    // The listener is optional; without one, confirm only closes the dialog.
                    mListener.onConfirmClick(language);
                }
                dismiss();
                break;
        }
    }
}
