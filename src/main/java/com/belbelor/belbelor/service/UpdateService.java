/*
 * Android service that downloads an app package through the system DownloadManager and installs it
 * when the download completes. onCreate gets the DownloadManager, empties the download folder and
 * registers a receiver for completion broadcasts. Each start intent supplies a url extra that is
 * enqueued, with its id and target file stored in mFileArray. The receiver handles only ids found
 * in that map: it renames the file, removes the download record and stops the service. Unless the
 * status is FAILED, it then launches the installer once the package name and signatures match the
 * installed app. onDestroy unregisters the receiver and removes any downloads still tracked.
 */
package com.belbelor.belbelor.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.net.OkHttpClientManager;
import com.belbelor.belbelor.utils.ResUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * apk下载服务
 */
public class UpdateService extends Service {

    /**
     * Used both as the subfolder name and as the prefix of each downloaded file name.
     */
    private static final String APK_DIR = "belbelor";
    private String mUrl;//应用下载地址
    private DownloadManager mDownloadManager;
    private DownloadReceiver mReceiver;//广播监听下载的各个状态
    /**
     * Maps a download id to its target file; an entry leaves the map when its completion is
     * handled or when the service is destroyed.
     */
    private Map<Long, File> mFileArray;
    private File mFileDir;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        mFileArray = new HashMap<>();
        mFileDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_DIR);
        mReceiver = new DownloadReceiver();
        this.registerReceiver(mReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Must follow the mFileDir assignment; it deletes every file that earlier runs left in the
        // folder.
        initFile();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service, and in that case
        // nothing is enqueued.
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            requestDownload();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // The receiver may already have unregistered itself on completion, and unregistering
            // twice throws IllegalArgumentException, hence the catch.
            this.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        clearFileArray();
        super.onDestroy();
    }

    private void clearFileArray() {
        for (long id : mFileArray.keySet()) {
            // DownloadManager.remove cancels the download and deletes any file it has written.
            mDownloadManager.remove(id);
        }
        mFileArray.clear();
    }

    /**
     * 初始化目录
     */
    private void initFile() {
        if (!mFileDir.exists()) {
            mFileDir.mkdirs();
        }
        File[] files = mFileDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void requestDownload() {
        Uri uri = Uri.parse(OkHttpClientManager.resolve(mUrl));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Example: at time 1000 ms the name is belbelor1000.apk, stored at
        // belbelor/belbelor1000.apk under the app's external Downloads folder.
        String fileName = APK_DIR + System.currentTimeMillis() + ".apk";
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,
                 APK_DIR +File.separator+ fileName);
        // Rebuilt from the same path as the destination above so the receiver can find the file
        // later; the two must stay in step.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                APK_DIR +File.separator+ fileName);
        //设置允许的网络类型及下载状态显示在状态栏
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(ResUtil.getString(R.string.update_notification_title, getString(R.string.app_name)));
        request.setDescription(ResUtil.getString(R.string.update_notification_content));

        // 将任务加入到下载队列,返回下载任务id
        long requestId = mDownloadManager.enqueue(request);
        mFileArray.put(requestId, file);
    }

    private boolean matchesInstalledPackage(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // A null archive means the file could not be parsed as a package; a different package
            // name is rejected as well.
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures element by element, so both sets must match in
            // the same order, and an empty set from the archive is rejected.
            return archive.signatures != null && installed.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(String apkPath) {
        File file = new File(apkPath);
        // A file that fails the check is deleted, and no installer is started.
        if (!matchesInstalledPackage(file)) {
            file.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断版本大于等于7.0
            // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(this, "com.belbelor.belbelor.fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        this.startActivity(intent);
    }

    /**
     * 下载广播监听
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = mDownloadManager.query(query);
                File file = mFileArray.get(downloadId);
                // Completions for ids this service did not enqueue, or has already handled, are
                // ignored after the cursor is closed.
                if (file == null) {
                    cursor.close();
                    return;
                }
                mFileArray.remove(downloadId);
                //避免下载多个apk存在，每下载完重命名
                File newFile = new File(file.getParent(), System.currentTimeMillis() + ".apk");
                // Example: belbelor/belbelor1000.apk becomes belbelor/2000.apk if the broadcast is
                // handled at time 2000 ms.
                file.renameTo(newFile);
                //删除下载任务和文件
                mDownloadManager.remove(downloadId);
                // stopSelf only schedules shutdown; onDestroy runs after this callback returns, so
                // the install below still happens.
                UpdateService.this.stopSelf();
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // PAUSED, PENDING, RUNNING and SUCCESSFUL all fall through to the install
                    // path; only FAILED skips it, and any other status does nothing.
                    switch (cursor.getInt(columnIndex)) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                        case DownloadManager.STATUS_SUCCESSFUL:
                            cursor.close();
                            // The receiver unregisters itself here, which is why onDestroy
                            // tolerates a second unregister.
                            context.unregisterReceiver(mReceiver);
                            installApk(newFile.getAbsolutePath());
                            break;
                        case DownloadManager.STATUS_FAILED:
                            cursor.close();
                            context.unregisterReceiver(mReceiver);
                            break;
                    }
                }
                // Also reached when the cursor is empty or the status matches no case.
                cursor.close();
            }
        }
    }
}
