/*
 * Full-screen splash screen that moves on after a fixed delay, or at once when the skip text is
 * tapped. It opens the guide on first run and the main screen otherwise, then finishes itself. The
 * delayed jump is a single Runnable posted to mHandler. Skipping and destruction both remove that
 * Runnable, so the jump does not fire a second time.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.AppLanguageUtils;
import com.belbelor.belbelor.utils.PreferencesUtil;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the automatic jump, here two seconds.
     */
    private static final int NEXT_PAGE_TIME_MILLS = 2000;
    private TextView mTvSkip;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏显示。
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ImmersionBar.with(this).init();

        initView();
        jump();
    }

    private void initView() {
        mHandler = new Handler();
        mTvSkip = (TextView) findViewById(R.id.tv_skip_splash);
        ImageView imageView = (ImageView) findViewById(R.id.iv_splash_activity);

        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending Runnable first means a tap does not start a second jump
                // when the timer later fires.
                mHandler.removeCallbacks(runnable);
                jumpToMain();
            }
        });
    }


    public boolean isFirst() {
        // The guide flag lives in the "MyGuide" preferences file and reads as true until something
        // writes false; this class only reads it.
        SharedPreferences sp = getSharedPreferences("MyGuide", 0);
        boolean isFirst = sp.getBoolean("isFirst", true);
        return isFirst;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language code is applied to the base context before super, so resources load
        // in that language. The default is an empty string when none was saved.
        String curLanguageCountry = (String) PreferencesUtil.get(newBase, "language", "");
        newBase = AppLanguageUtils.attachBaseContext(newBase, curLanguageCountry);
        super.attachBaseContext(newBase);
    }

    private void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // 非首次进入时直接进入主页，否则进入引导页
        if (!isFirst()) {
            intent = new Intent(this, MainActivity.class);
        }else{
            intent = new Intent(this, GuideActivity.class);
        }
        startActivity(intent);
        // Finishing here removes the splash from the back stack, so Back on the next screen does
        // not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the delayed jump from launching a screen after the splash is destroyed.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getBarColor() {
        return R.color.dy_black;
    }

    /**
     * Back is ignored, so the splash can only be left by the timer or the skip button.
     */
    @Override
    public void onBackPressed() {
//        do nothing.
    }

    /**
     * 跳转到主页
     */
    private void jump() {
        mHandler.postDelayed(runnable, NEXT_PAGE_TIME_MILLS);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            jumpToMain();

        }
    };
}
