/*
 * Shows the company profile layout under a title bar whose left image closes the screen.
 */
package com.belbelor.belbelor.activity;

import android.os.Bundle;
import android.view.View;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.view.TitleBar;

public class CompanyProfileActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyprofile);
        initView();
    }

    private void initView() {
        TitleBar bar = (TitleBar) findViewById(R.id.titlebar_companyprofile_activity);
        bar.leftImage.setOnClickListener(this);
        bar.rightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left image has a case; a tap from any other view that reaches this listener
        // falls through with no action.
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
        }
    }
}
