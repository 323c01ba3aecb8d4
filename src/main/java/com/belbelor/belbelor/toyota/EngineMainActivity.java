/*
 * Builds the menu in onCreate and sends every click to the one onClick, which tells the back image
 * and the two rows apart by view id.
 */
package com.belbelor.belbelor.toyota;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseActivity;
import com.belbelor.belbelor.view.TitleBar;

/**
 * Toyota engine menu: one row opens the engine codes, the other the engine and ECT codes.
 */
public class EngineMainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_main);
        initView();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_engine_main);
        // The title bar's left image shares this listener, and onClick finishes the screen only
        // when that image's id is R.id.leftImage.
        titleBar.leftImage.setOnClickListener(this);
        findViewById(R.id.ll_engine_engine_main_activity).setOnClickListener(this);
        findViewById(R.id.ll_engine_ect_engine_main_activity).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.ll_engine_engine_main_activity:
                // startActivity leaves this menu open under the new screen; only the back image
                // calls finish.
                startActivity(new Intent(this, EngineDTCsActivity.class));
                break;
            case R.id.ll_engine_ect_engine_main_activity:
                startActivity(new Intent(this, EngineEctDTCsActivity.class));
                break;
        }
    }
}
