/*
 * Menu of one make's module screens. The title follows the type extra, and each tile opens the
 * PCM, ABS, TCM or SRS screen. Each time the menu is created, it resets the stored "protocol"
 * value to -1.
 */
package com.belbelor.belbelor.ford;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.view.TitleBar;

public class FordActivity extends BaseObdActivity implements View.OnClickListener {

    /**
     * type picks the title: 0 for Ford, 1 for Mazda, any other value for Lincoln.
     */
    public static void actStart(Context context,int type)
    {
        Intent intent = new Intent(context,FordActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ford);
        // Writes -1 under "protocol" each time the menu is created, so any value stored there
        // before is replaced.
        PreferencesUtil.put(FordActivity.this,"protocol",-1);
        initView();
    }

    private void initView()
    {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_ford);
        // A missing extra defaults to 0, which shows the Ford title.
        int type = getIntent().getIntExtra("type",0);
        if (type == 0)
        {
            titleBar.titleText.setText(R.string.ford);
        }
        else if (type == 1)
        {
            titleBar.titleText.setText(R.string.mazda);
        }
        else
        {
            titleBar.titleText.setText(R.string.lincoln);
        }
        titleBar.leftImage.setOnClickListener(this);
        findViewById(R.id.ll_abs_ford_activity).setOnClickListener(this);
        findViewById(R.id.ll_tcm_ford_activity).setOnClickListener(this);
        findViewById(R.id.ll_srs_ford_activity).setOnClickListener(this);
        findViewById(R.id.ll_pcm_ford_activity).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The back arrow closes the menu; each module tile starts its screen with a plain intent
        // that carries no extras.
        switch (v.getId())
        {
            case R.id.leftImage:
                finish();
                break;
            case R.id.ll_pcm_ford_activity:
                startActivity(new Intent(this,PCMActivity.class));
                break;
            case R.id.ll_abs_ford_activity:
                startActivity(new Intent(this,ABSActivity.class));
                break;
            case R.id.ll_tcm_ford_activity:
                startActivity(new Intent(this,TCMActivity.class));
                break;
            case R.id.ll_srs_ford_activity:
                startActivity(new Intent(this,SRSActivity.class));
                break;
            default:
                break;
        }
    }
}
