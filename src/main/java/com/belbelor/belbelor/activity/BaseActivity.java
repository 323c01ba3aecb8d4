/*
 * Base for the app's screens, tying each one to shared app state across its lifecycle. Creation
 * adds the activity to FlApplication's list and applies the language, and destruction removes it
 * and hides any loading dialog. The saved "language" preference wraps the base context before
 * creation, and the status bar colour comes from getBarColor once creation is done. On resume, the
 * "screen_on" preference, true by default, keeps the screen awake, and Umeng analytics is told of
 * each resume and pause.
 */
package com.belbelor.belbelor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.dialog.LoadingDialog;
import com.belbelor.belbelor.utils.AppLanguageUtils;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.StateBarTranslucentUtils;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {

    /**
     * Set to this in onCreate, so it is null in attachBaseContext and anything that runs earlier.
     */
    protected Activity mContext;
    protected LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        FlApplication.sInstance.addActivity(this);
        FlApplication.sInstance.setLanguage();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate, so an override of getBarColor takes effect.
        setStatusBar(getBarColor());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The stored preference is cast to boolean; if nothing is stored, the default true keeps
        // the screen on.
        if ((boolean)PreferencesUtil.get(this,"screen_on",true)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void setStatusBar(int color) {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        StateBarTranslucentUtils.setStateBarColor(this, color);
    }

    /**
     * @param reqCode 请求码
     * @param permissions 权限
     * @return 是否有权限都授予
     */
    protected boolean getPermission(int reqCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }
            String[] str = new String[list.size()];
            if (!list.isEmpty()) {
                requestPermissions(list.toArray(str), reqCode);
                return false;
            }
        }
        return true;
    }

    //关闭时有跳转动画
    @Override
    public void finish() {
        super.finish();
        // Every finish, including a back press that calls it, slides in from the left and out to
        // the right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    /**
     * The dialog is created on first use and reused after that.
     */
    protected void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    @Override
    protected void attachBaseContext(Context context) {
        //获取保存的语言信息来设置Locale
        String language = (String) PreferencesUtil.get(context, "language", "");
        // An empty stored language is passed through as is, and AppLanguageUtils decides the
        // locale.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(context, language));
    }
    
    protected void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Subclasses override this to change the status bar colour; it returns a colour resource id.
     */
    protected int getBarColor(){
        return R.color.main_color;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlApplication.sInstance.removeActivity(this);
        dismissDialog();
    }
}
