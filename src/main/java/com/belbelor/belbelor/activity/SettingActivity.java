/*
 * Settings screen that saves two on/off choices and offers actions for tips, about, updates,
 * language and feedback. initView wires two radio groups to boolean preferences under "tips_on"
 * and "screen_on", both defaulting to true. It then checks the buttons that match the stored
 * values. onClick handles the title back button and the remaining rows.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.dialog.LanguageDialog;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.UpdateHelper;
import com.belbelor.belbelor.view.TitleBar;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_setting_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        RadioGroup rgTip = findViewById(R.id.rg_tip_setting_activity);
        RadioGroup rgScreen = findViewById(R.id.rg_screen_setting_activity);

        // The listeners are attached before the initial check() calls below, so restoring the
        // saved state writes the same value back to preferences and leaves it unchanged.
        rgTip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tips_on_setting_activity:
                        PreferencesUtil.put(SettingActivity.this, "tips_on", true);
                        break;
                    case R.id.rb_tips_off_setting_activity:
                        PreferencesUtil.put(SettingActivity.this, "tips_on", false);
                        break;
                }
            }
        });

        rgScreen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_screen_disabled_setting_activity:
                        PreferencesUtil.put(SettingActivity.this, "screen_on", false);
                        break;
                    case R.id.rb_screen_enabled_setting_activity:
                        PreferencesUtil.put(SettingActivity.this, "screen_on", true);
                        break;
                }
            }
        });

        // With defaults of true, a fresh install shows tips on and the screen option enabled until
        // the user changes them.
        boolean tipsOn = (boolean) PreferencesUtil.get(this, "tips_on", true);
        boolean screenOn = (boolean) PreferencesUtil.get(this,"screen_on", true);
        rgTip.check(tipsOn ? R.id.rb_tips_on_setting_activity : R.id.rb_tips_off_setting_activity);
        rgScreen.check(screenOn ? R.id.rb_screen_enabled_setting_activity : R.id
                .rb_screen_disabled_setting_activity);
        findViewById(R.id.tv_reset_tips_setting_activity).setOnClickListener(this);
        findViewById(R.id.ll_aboutus_setting_activity).setOnClickListener(this);
        findViewById(R.id.ll_update_setting_activity).setOnClickListener(this);
        findViewById(R.id.ll_language_setting_activity).setOnClickListener(this);
        findViewById(R.id.ll_feedback_setting_activity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            // Sets each of the four per-screen tip flags back to true in one step; nothing is
            // stored under "tips_on" here, so the radio choice stays as it is.
            case R.id.tv_reset_tips_setting_activity:
                PreferencesUtil.put(this, "tip_home", true);
                PreferencesUtil.put(this, "tip_vci", true);
                PreferencesUtil.put(this, "tip_live", true);
                PreferencesUtil.put(this, "tip_active", true);
                break;
            case R.id.ll_aboutus_setting_activity:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_update_setting_activity:
                // The update check and the language dialog get this activity as their context, so
                // they appear over this screen.
                UpdateHelper.checkUpdate(this, true);
                break;
            case R.id.ll_language_setting_activity:
                new LanguageDialog(this).show();
                break;
            case R.id.ll_feedback_setting_activity:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }
}
