/*
 * Application subclass that sets a static instance reference, applies stored unit and language
 * preferences, and fills the command database on first run. It also keeps process-wide state for
 * other code: the current VinBean, a supported-PID array and a list of registered activities. The
 * "language" preference is applied when the base context is attached, in onCreate and after each
 * configuration change.
 */
package com.belbelor.belbelor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.AppLanguageUtils;
import com.belbelor.belbelor.utils.LanguageHelper;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ResUtil;
import com.belbelor.belbelor.utils.UpdateHelper;
import com.belbelor.belbelor.utils.db.CmdDbUtil;

import java.util.ArrayList;
import java.util.List;

public class FlApplication extends MultiDexApplication {

    public static FlApplication sInstance;

    private List<Activity> mActivitys;

    private VinBean mVin;

    private String[] mSupportedPids;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mActivitys = new ArrayList<>();
        initUnit();
        UpdateHelper.init(this);
        ResUtil.init(this);
        setLanguage();
        // The flag is stored only after CmdDbUtil.init returns, so if init throws, the database
        // setup is retried on the next launch; once the flag is stored, it is skipped.
        if (!(Boolean) PreferencesUtil.get(this, "is_db_ok", false)) {
            CmdDbUtil.init();
            PreferencesUtil.put(this, "is_db_ok", true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onLanguageChange();
    }

    public void setLanguage() {
        String language = (String) PreferencesUtil.get(this, "language", "");
        if (!TextUtils.isEmpty(language))
            LanguageHelper.setLanguage(this, language);
    }

    private void initUnit() {
        ObdCommand.setUseImperialUnits((Boolean) PreferencesUtil.get(this,
                "imperial_units_preference", false));
    }

    public VinBean getVin() {
        // Callers never get null: before setVin, each call returns a fresh VinBean with all four
        // fields set to the string "null".
        return mVin == null ? new VinBean("null", "null", "null", "null") : mVin;
    }

    public void setVin(VinBean vin) {
        this.mVin = vin;
    }

    public String[] getSupportedPids() {
        return mSupportedPids;
    }

    public void setSupportedPids(String[] pids){
        this.mSupportedPids = pids;
    }

    public void addActivity(Activity activity) {
        mActivitys.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (mActivitys.contains(activity))
            mActivitys.remove(activity);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The language is read from base because this application is not yet attached to a context
        // at this point; MultiDex.install runs after super so the context is available to it.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(base, getAppLanguage(base)));
        MultiDex.install(this);
    }

    private void onLanguageChange() {
        String language = getAppLanguage(this);
        AppLanguageUtils.changeAppLanguage(this, AppLanguageUtils.getSupportLanguage(language));
    }

    private String getAppLanguage(Context context) {
        return (String) PreferencesUtil.get(context, "language", "");
    }

}
