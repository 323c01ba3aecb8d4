/*
 * Checks a server for a newer app version and offers to download it. init must run first: it
 * stores the Application and reads the installed versionName. checkUpdate later compares that name
 * with the version returned by an asynchronous POST. When the server version is higher, a
 * confirmation dialog is shown, and accepting it starts UpdateService with the download URL saved
 * from that response. verName2verCode turns version strings into integers so they can be compared
 * by subtraction.
 */
package com.belbelor.belbelor.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.net.OkHttpClientManager;
import com.belbelor.belbelor.net.response.UpdateResponse;
import com.belbelor.belbelor.service.UpdateService;

import java.util.HashMap;

public class UpdateHelper {

    private static Context sContext;

    /**
     * Stays null if the package lookup in initVersion fails.
     */
    private static String sAppVersionName;
    /**
     * Written by each response with code 0 and read later, when the user accepts the update
     * dialog.
     */
    private static String sUrl;

    public static void init(Application app) {
        sContext = app;
        initVersion();
    }

    private static void initVersion() {
        PackageManager pm = sContext.getPackageManager();
        String packageName = sContext.getPackageName();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            sAppVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 获取app版本
     */
    public static String getVersionName() {
        return sAppVersionName;
    }

    /**
     * 检查更新
     *
     * @param flag 是否为手动检查，手动检查时已是最新版本也会提示
     */
    public static void checkUpdate(final Activity context, final boolean flag) {
        HashMap<String, String> param = new HashMap<>();
        // The request body is empty, and onError does nothing, so a failed request shows nothing
        // even for a manual check.
        OkHttpClientManager.postAsyn("https://api.example/api/public/faslink/index/update", param, new OkHttpClientManager.ResultCallback<UpdateResponse>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UpdateResponse response) {
                // Only code 0 is handled; for any other code nothing is shown and sUrl keeps its
                // previous value.
                if (response.getCode() == 0) {
                    String version = response.getData().getVersion();
                    sUrl = response.getData().getUrl();
                    int ret = compareVersion(version, sAppVersionName);
                    // A manual check (flag true) also tells the user when the app is already
                    // current; an automatic check stays silent unless a newer version exists.
                    if (flag) {
                        if (ret > 0) {
                            showNewVersionDialog(context);
                        } else {
                            ToastUtil.showToast(context, R.string.is_latest_version);
                        }
                    } else {
                        if (ret > 0) {
                            showNewVersionDialog(context);
                        }
                    }
                }
            }
        });
    }

    /**
     * 提示有新版本更新
     */
    private static void showNewVersionDialog(Context context) {
        // The cast requires an Activity; the state check avoids showing a dialog after the
        // activity finished while the request was in flight.
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context, context.getString(R.string.check_new_version_content));
        dialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void onClick(boolean isOk) {
                if (isOk) {
                    // Only a positive click starts the download.
                    downloadUpdate(context);
                }
            }
        });
        dialog.show();
    }

    /**
     * 比较两个版本大小
     *
     * @return 大于0 表示第一个版本较新
     */
    public static int compareVersion(String serverVersion, String localVersion) {
        // Example: server "1.3" gives 1003000 and local "1.2.9" gives 1002009, so the result is
        // 991 and the server version counts as newer.
        return verName2verCode(serverVersion) - verName2verCode(localVersion);
    }

    /**
     * 把版本名称转化成版本号，最终是：1.2.3 ===> 1000000 + 2000 + 3
     */
    private static int verName2verCode(String verName) {
        try {
            int verCode = 0;
            String[] ss = verName.split("\\.");
            int[] verInts = new int[3];
            int length = ss.length;
            for (int i = 0; i < verInts.length; i++) {
                if (i >= length) {
                    verInts[i] = 0;
                } else {
                    verInts[i] = Integer.parseInt(ss[i]);
                }
            }
            verCode += verInts[0] * 1000000;
            verCode += verInts[1] * 1000;
            verCode += verInts[2];
            return verCode;
        } catch (NumberFormatException e) {
            // A non-numeric part, as in "1.2b", makes the whole version 0.
            return 0;
        }
    }

    /**
     * 开始下载更新
     */
    private static void downloadUpdate(Context context) {
        // sUrl is empty until a successful response sets it; in that case a download failure toast
        // is shown instead of starting the service.
        if (!TextUtils.isEmpty(sUrl)) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("url", sUrl);
            context.startService(intent);
        } else {
            ToastUtil.showToast(context, context.getString(R.string.download_fail));
        }
    }
}
