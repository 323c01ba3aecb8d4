/*
 * Serves as the PCM module's landing screen. It wires three menu rows and the title bar buttons to
 * onClick, then checks the stored "ford_pcm_protocol" preference when the screen is created. If
 * that value is "Unknown", it launches PCMCheckProtocolActivity for a result. onActivityResult
 * then saves the detected protocol and enables the rows, or disables them if detection was
 * cancelled. The rows open the continuous-memory code, KOEO and KOER screens, which read the same
 * preference themselves.
 */
package com.belbelor.belbelor.ford;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

public class PCMActivity extends BaseObdActivity implements View.OnClickListener {

    private LinearLayout mLlCmCode;
    private LinearLayout mLlKoeo;
    private LinearLayout mLlKoer;

    /**
     * Starts as "Auto", but getProtocol overwrites it before any comparison, and getProtocol's
     * default when nothing is stored is "Unknown".
     */
    private String strProtocol = "Auto";

    private void addControl() {
        TitleBar titleBar = findViewById(R.id.title_pcm);
        mLlCmCode = findViewById(R.id.ll_continuous_memory_pcm_activity);
        mLlKoeo = findViewById(R.id.ll_koeo_pcm_activity);
        mLlKoer = findViewById(R.id.ll_koer_pcm_activity);
        // Android makes a view clickable when it gets a click listener, so the rows respond to
        // taps before any detection result arrives.
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        mLlCmCode.setOnClickListener(this);
        mLlKoeo.setOnClickListener(this);
        mLlKoer.setOnClickListener(this);
    }

    private void getProtocol() {
        strProtocol = (String) PreferencesUtil.get(this, "ford_pcm_protocol", "Unknown");
    }

    /**
     * Launches detection only when the stored value is "Unknown", so once a protocol has been
     * saved, calling this again, including from the right title button, starts nothing. Request
     * code 1 must match the check in onActivityResult.
     */
    private void startCheckProtocol() {
        getProtocol();
        if (strProtocol.equalsIgnoreCase("Unknown")) {
            startActivityForResult(new Intent(this, PCMCheckProtocolActivity.class), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // This local shadows the field, so the field keeps its earlier value until
                // getProtocol runs again.
                String strProtocol = data.getStringExtra("strProtocol");
                ToastUtil.showToast(this, strProtocol);
                // Saves under the same key the detector already wrote, so the value read back by
                // the child screens is the one shown in the toast.
                saveProtocol(strProtocol);
                setClickable(true);
            } else {
                // A cancelled result means every probe in the detector got no matching reply, so
                // the three rows stop responding to taps.
                setClickable(false);
                ToastUtil.showToast(this, getString(R.string.pcm_lost_connect));
            }
        }
    }

    private void setClickable(boolean clicker) {
        mLlCmCode.setClickable(clicker);
        mLlKoeo.setClickable(clicker);
        mLlKoer.setClickable(clicker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcm);
        addControl();
        startCheckProtocol();
    }

    public void saveProtocol(String strProtocol){
        PreferencesUtil.put(this, "ford_pcm_protocol", strProtocol);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                startCheckProtocol();
                break;
            case R.id.ll_continuous_memory_pcm_activity:
                startActivity(new Intent(this, PCMCMCodeActivity.class));
                break;
            case R.id.ll_koeo_pcm_activity:
                startActivity(new Intent(this, PCMKOEOActivity.class));
                break;
            case R.id.ll_koer_pcm_activity:
                startActivity(new Intent(this, PCMKOERActivity.class));
                break;
        }
    }
}
