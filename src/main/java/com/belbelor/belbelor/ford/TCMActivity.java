/*
 * Menu screen for the Ford TCM. Its three rows open the continuous-memory code, KOEO and KOER
 * screens. On creation, and when the right title image is tapped, it reads the saved
 * "ford_tcm_protocol". It starts TCMCheckProtocolActivity only when that value is "Unknown" (also
 * the default when nothing is saved). The check's result then enables or disables the three rows.
 */
package com.belbelor.belbelor.ford;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

public class TCMActivity extends BaseObdActivity implements View.OnClickListener {
    private LinearLayout mLlCmCode;
    private LinearLayout mLlKoeo;
    private LinearLayout mLlKoer;

    /**
     * The "Auto" start value is always replaced by getProtocol before startCheckProtocol tests it.
     */
    private String strProtocol = "Auto";

    private void addControl() {
        TitleBar mTBTitle = (TitleBar) findViewById(R.id.title_tcm);

        mLlCmCode = (LinearLayout) findViewById(R.id.ll_continuous_memory_tcm_activity);
        mLlKoeo = (LinearLayout) findViewById(R.id.ll_koeo_tcm_activity);
        mLlKoer = (LinearLayout) findViewById(R.id.ll_koer_tcm_activity);

        mTBTitle.leftImage.setOnClickListener(this);
        mTBTitle.rightImage.setOnClickListener(this);
        mLlCmCode.setOnClickListener(this);
        mLlKoeo.setOnClickListener(this);
        mLlKoer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                startCheckProtocol();
                break;
            case R.id.ll_continuous_memory_tcm_activity:
                startActivity(new Intent(this, TCMCMCodeActivity.class));
                break;
            case R.id.ll_koeo_tcm_activity:
                startActivity(new Intent(this, TCMKOEOActivity.class));
                break;
            case R.id.ll_koer_tcm_activity:
                startActivity(new Intent(this, TCMKOERActivity.class));
                break;
        }
    }

    /**
     * Returns "Unknown" when the key has never been written, and that triggers a protocol check.
     */
    private void getProtocol() {
        strProtocol = (String) PreferencesUtil.get(this,"ford_tcm_protocol","Unknown");
    }

    /**
     * With a known saved protocol nothing is launched and the rows keep their current clickable
     * state. Request code 1 ties the result to onActivityResult.
     */
    private void startCheckProtocol() {
        getProtocol();
        if(strProtocol.equalsIgnoreCase("Unknown")){
            Intent intent = new Intent(this, TCMCheckProtocolActivity.class);
            startActivityForResult(intent,1);
        }
    }

    /**
     * Disabling the rows after a failed check stops the user from opening screens that have no
     * working protocol.
     */
    private void setClickable(boolean isClickable){
        mLlCmCode.setClickable(isClickable);
        mLlKoeo.setClickable(isClickable);
        mLlKoer.setClickable(isClickable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // On RESULT_OK it shows the returned "strProtocol" extra and re-enables the rows.
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    ToastUtil.showToast(TCMActivity.this, data.getStringExtra("strProtocol"));
                    setClickable(true);
                }else {
                    setClickable(false);
                    ToastUtil.showToast(TCMActivity.this, getString(R.string.tcm_lost_connect));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcm);
        addControl();
        startCheckProtocol();
    }
}
