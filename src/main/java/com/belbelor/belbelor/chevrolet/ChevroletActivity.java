/*
 * Menu screen shared by several GM brands: actStart picks the brand through the "type" extra,
 * initView shows the matching title, and onClick opens the ABS, TCM, SRS or engine trouble code
 * screen or closes the menu. Every onCreate first resets the shared "protocol" preference to -1.
 */
package com.belbelor.belbelor.chevrolet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseActivity;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.view.TitleBar;

public class ChevroletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static launcher; types 0 to 3 select a specific title, and any other value falls through to
     * the last branch in initView.
     */
    public static void actStart(Context context,int type) {
        Intent intent = new Intent(context, ChevroletActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chevrolet);
        // Runs on every onCreate, so any previously stored "protocol" value is overwritten
        // whenever this menu is built.
        PreferencesUtil.put(this,"protocol",-1);
        initView();
    }

    private void initView() {
        TitleBar title = (TitleBar) findViewById(R.id.title_chevrolet);
        // A missing extra reads as 0 and shows the Chevrolet title; 4, negative or any other value
        // lands in the final else, so type 7, for example, shows Buick.
        int type = getIntent().getIntExtra("type",0);
        if (type == 0){
            title.titleText.setText(R.string.chevrolet);
        }else if (type == 1){
            title.titleText.setText(R.string.gmc);
        }else if (type == 2){
            title.titleText.setText(R.string.opel);
        }else if (type == 3){
            title.titleText.setText(R.string.cadillac);
        }else {
            title.titleText.setText(R.string.buick);
        }
        title.leftImage.setOnClickListener(this);
        findViewById(R.id.ll_abs_chevrolet_activity).setOnClickListener(this);
        findViewById(R.id.ll_tcm_chevrolet_activity).setOnClickListener(this);
        findViewById(R.id.ll_srs_chevrolet_activity).setOnClickListener(this);
        findViewById(R.id.ll_pcm_chevrolet_activity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its screen on top of this one without finishing it, so pressing back
        // returns here; only the title bar's left image closes the menu.
        switch (v.getId()){
            case R.id.leftImage:
                finish();
                break;
            case R.id.ll_abs_chevrolet_activity:
                startActivity(new Intent(this, ABSDTCsActivity.class));
                break;
            case R.id.ll_tcm_chevrolet_activity:
                startActivity(new Intent(this, TCMDTCsActivity.class));
                break;
            case R.id.ll_srs_chevrolet_activity:
                startActivity(new Intent(this, SRSDTCsActivity.class));
                break;
            case R.id.ll_pcm_chevrolet_activity:
                startActivity(new Intent(this, EngineDTCsActivity.class));
                break;
        }
    }
}
