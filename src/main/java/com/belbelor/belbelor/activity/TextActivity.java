/*
 * Shows a title and a block of text passed in through the launch intent, and can replace the text
 * with a translation. actStart packs the extras and initView reads them. The title bar's right
 * button opens a language picker, whose confirm shows a progress dialog and starts an
 * English-to-target translation of the stored text. The translation callback dismisses the dialog
 * and replaces what is shown.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.dialog.TranslateDialog;
import com.belbelor.belbelor.utils.translate.TranslateCallback;
import com.belbelor.belbelor.utils.translate.TranslateUtil;
import com.belbelor.belbelor.view.TitleBar;

public class TextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for the "type" extra that callers pass to actStart; TpmsResetActivity passes
     * TYPE_TPMS_RESET.
     */
    public static final int TYPE_LIGHT_RESET = 1;
    public static final int TYPE_OIL_RESET = 2;
    public static final int TYPE_TPMS_RESET = 3;
    public static final int TYPE_BRAKE_RESET = 4;
    public static final int TYPE_KEY_PROGRAMMING = 5;
    private TextView mTvContent;
    /**
     * This keeps the text from the intent, so each translation starts from the original text and
     * not from an earlier translation.
     */
    private String mContent;

    public static void actStart(Context context, String name, String content, int type) {
        Intent intent = new Intent(context, TextActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initView();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.titlebar_text_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        mTvContent = findViewById(R.id.tv_content_text_Activity);

        // Missing extras come back as null, which leaves the title or content empty.
        String title = getIntent().getStringExtra("title");
        mContent = getIntent().getStringExtra("content");
        titleBar.titleText.setText(title);
        mTvContent.setText(mContent);
    }


    /**
     * google翻译
     */
    private void googleTranslate(String targetLanguage) {
        TranslateCallback callback = new TranslateCallback() {
            @Override
            public void onTranslateDone(String translation) {
                dismissDialog();
                // This dismisses the dialog shown in onConfirmClick just before the translation
                // started.
                mTvContent.setText(translation);
            }
        };
        // The source language is fixed as English; the target is the code picked in
        // TranslateDialog.
        new TranslateUtil().translate(TextActivity.this, "en", targetLanguage, mContent, callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                TranslateDialog dialog = new TranslateDialog(this, new TranslateDialog.onConfirmClickListener() {
                    @Override
                    public void onConfirmClick(String language) {
                        showDialog();
                        googleTranslate(language);
                    }
                });
                dialog.show();
                break;
        }
    }
}
