/*
 * Shows the brand's diagnostic menu, titled by the launch type, and opens one of four module
 * screens when its row is tapped. Creating the menu also resets the stored "protocol" preference
 * to -1.
 */
package com.belbelor.belbelor.toyota;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.view.TitleBar;

public class ToyotaActivity extends BaseObdActivity implements View.OnClickListener {

    /**
     * type picks the title in initView: 0 shows Toyota, 1 shows Lexus, and any other value shows
     * Mercury.
     */
    public static void actStart(Context mContext, int type) {
        Intent intent = new Intent(mContext, ToyotaActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toyota);

        // Runs on every creation of this menu, before the user can open any module screen from it.
        PreferencesUtil.put(this, "protocol", -1);

        initView();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_toyota);
        // A launch without the extra defaults to 0, so it gets the Toyota title.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            titleBar.titleText.setText(R.string.toyota);
        } else if (type == 1) {
            titleBar.titleText.setText(R.string.lexus);
        } else {
            titleBar.titleText.setText(R.string.mercury);
        }
        titleBar.leftImage.setOnClickListener(this);

        findViewById(R.id.ll_abs_toyota_activity).setOnClickListener(this);
        findViewById(R.id.ll_tcm_toyota_activity).setOnClickListener(this);
        findViewById(R.id.ll_engine_toyota_activity).setOnClickListener(this);
        findViewById(R.id.ll_srs_toyota_activity).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The back image closes this menu. Each row opens its screen without passing any extras,
        // and clicks on other views do nothing.
        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.ll_abs_toyota_activity:
                intent = new Intent(this, ABSDTCsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_tcm_toyota_activity:
                intent = new Intent(this, TCMDTCsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_engine_toyota_activity:
                intent = new Intent(this, EngineMainActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_srs_toyota_activity:
                intent = new Intent(this, SRSDTCsActivity.class);
                startActivity(intent);
                break;
        }
    }
}
