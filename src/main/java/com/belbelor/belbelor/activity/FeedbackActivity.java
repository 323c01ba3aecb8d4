/*
 * Collects a feedback text, a contact and one of four category choices, and posts them to a remote
 * feedback endpoint. The four FrameLayouts act as a single-choice group: mType holds the chosen
 * number and mSelectIv the icon currently drawn as checked. On submit, both fields are trimmed and
 * required, a progress dialog is shown, and the form is sent asynchronously through
 * OkHttpClientManager. A response code of 0 clears the form and shows a confirmation; any other
 * code shows the server's message.
 */
package com.belbelor.belbelor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.okhttp.Request;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.net.OkHttpClientManager;
import com.belbelor.belbelor.net.response.BaseResponse;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.utils.UpdateHelper;
import com.belbelor.belbelor.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
    private EditText mEtContent;
    private EditText mEtContact;
    /**
     * Category sent as "type". It defaults to 1 and stays between 1 and 4 because only the four
     * tile clicks change it.
     */
    private int mType = 1;
    private ImageView mIvType1;
    private ImageView mIvType2;
    private ImageView mIvType3;
    private ImageView mIvType4;
    /**
     * Icon now drawn as rb_checked; it starts at mIvType1 to match the default mType, so the first
     * switch unchecks the right image.
     */
    private ImageView mSelectIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar_feedback_activity);
        titleBar.leftImage.setOnClickListener(this);
        Button mBtn = (Button) findViewById(R.id.btn_feedback_activity);
        mBtn.setOnClickListener(this);
        mEtContent = (EditText) findViewById(R.id.et_content_feedback_activity);
        mEtContact = (EditText) findViewById(R.id.et_contact_feedback_activity);
        mIvType1 = (ImageView) findViewById(R.id.iv_type1_feedback_activity);
        mIvType2 = (ImageView) findViewById(R.id.iv_type2_feedback_activity);
        mIvType3 = (ImageView) findViewById(R.id.iv_type3_feedback_activity);
        mIvType4 = (ImageView) findViewById(R.id.iv_type4_feedback_activity);
        findViewById(R.id.fl_type1_feedback_activity).setOnClickListener(this);
        findViewById(R.id.fl_type2_feedback_activity).setOnClickListener(this);
        findViewById(R.id.fl_type3_feedback_activity).setOnClickListener(this);
        findViewById(R.id.fl_type4_feedback_activity).setOnClickListener(this);
        mSelectIv = mIvType1;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.leftImage:
                this.finish();
                break;
            case R.id.btn_feedback_activity:
                feedBack();
                break;
            case R.id.fl_type1_feedback_activity:
                // Tapping the current choice returns early and leaves the icons as they are.
                if(mType == 1){
                    return;
                }
                mType = 1;
                // Order matters here: the old icon is unchecked before mSelectIv moves, otherwise
                // the previous choice would stay drawn as checked.
                mSelectIv.setImageResource(R.mipmap.rb_unchecked);
                mSelectIv = mIvType1;
                mSelectIv.setImageResource(R.mipmap.rb_checked);
                break;
            case R.id.fl_type2_feedback_activity:
                if(mType == 2){
                    return;
                }
                mType = 2;
                mSelectIv.setImageResource(R.mipmap.rb_unchecked);
                mSelectIv = mIvType2;
                mSelectIv.setImageResource(R.mipmap.rb_checked);
                break;
            case R.id.fl_type3_feedback_activity:
                if(mType == 3){
                    return;
                }
                mType = 3;
                mSelectIv.setImageResource(R.mipmap.rb_unchecked);
                mSelectIv = mIvType3;
                mSelectIv.setImageResource(R.mipmap.rb_checked);
                break;
            case R.id.fl_type4_feedback_activity:
                if(mType == 4){
                    return;
                }
                mType = 4;
                mSelectIv.setImageResource(R.mipmap.rb_unchecked);
                mSelectIv = mIvType4;
                mSelectIv.setImageResource(R.mipmap.rb_checked);
                break;
        }
    }

    private void feedBack(){
        // Both inputs are trimmed, so text of only spaces counts as empty and is rejected below,
        // checking content first and then contact.
        String content = mEtContent.getText().toString().trim();
        String contact = mEtContact.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            ToastUtil.showToast(mContext,getString(R.string.please_provide_feedback));
            return;
        }
        if(TextUtils.isEmpty(contact)){
            ToastUtil.showToast(mContext,getString(R.string.please_enter_the_contact_information));
            return;
        }
        // The dialog is dismissed in both onError and onResponse, so it closes whichever way the
        // request ends.
        showDialog();
        Map<String, String> params = new HashMap<String, String>();
        // All values are strings; mType becomes, for example, "3", and version is the app's
        // version name from UpdateHelper.
        params.put("type", mType + "");
        params.put("description", content);
        params.put("contact", contact);
        params.put("platform", "android");
        params.put("version", UpdateHelper.getVersionName());
        OkHttpClientManager.postAsyn("https://service.example/api/public/app/user/feedbook", params, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error only closes the dialog; the typed text is kept and no toast is
                // shown, so the user can press the button again.
                dismissDialog();
            }

            @Override
            public void onResponse(BaseResponse response) {
                dismissDialog();
                // The fields are cleared only on code 0, so a rejected submission keeps the input
                // for another try.
                if(response.getCode() == 0){
                    mEtContent.setText("");
                    mEtContact.setText("");
                    ToastUtil.showToast(mContext,getString(R.string.submit_successful));
                }else{
                    ToastUtil.showToast(mContext,response.getMsg());
                }
            }
        });
    }
}
