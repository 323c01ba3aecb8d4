/*
 * Runs voice control for the OBD screens that extend this class: a wake-up callback opens a voice
 * dialog, and the recognised text is turned into a numbered command that is handed to
 * MainActivity. onResume installs the wake-up listener and starts the shared VoiceManager, and
 * onPause clears the listener and stops it, so only the foreground screen listens. While the
 * dialog is up, listening stays stopped. onVoiceResult is protected, so subclasses can change how
 * phrases are handled.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belbelor.belbelor.dialog.VoiceDialog;
import com.belbelor.belbelor.voice.VoiceManager;

public class BaseVoiceObdActivity extends BaseObdActivity {

    private VoiceDialog mVoiceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called on every onResume because onPause sets the listener back to null; the callback only
     * opens the voice dialog.
     */
    private void setWakeupListener() {
        VoiceManager.getInstance(this).setOnWakeupListener(new VoiceManager.OnWakeupListener() {
            @Override
            public void onWakeup() {
                showVoiceDialog();
            }
        });
    }

    /**
     * Builds the dialog once, on first use, and reuses it afterwards; its result callback goes to
     * onVoiceResult, which subclasses may override.
     */
    public void showVoiceDialog() {
        if (mVoiceDialog == null) {
            mVoiceDialog = new VoiceDialog(mContext,
                    new VoiceDialog.VoiceListener() {
                        @Override
                        public void onResult(String s) {
                            onVoiceResult(s);
                        }
                    });
        }
        mVoiceDialog.show();
        // Wake-up listening is stopped while the dialog is shown, and onResume skips restarting it
        // while the dialog is still showing.
        VoiceManager.getInstance(this).stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWakeupListener();
        // If the dialog is already open when the screen resumes, listening stays stopped so the
        // dialog keeps the user's spoken input.
        if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
            return;
        }
        VoiceManager.getInstance(this).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is cleared before stopping so a late wake-up cannot open the dialog on a
        // screen that is no longer in front.
        VoiceManager.getInstance(this).setOnWakeupListener(null);
        VoiceManager.getInstance(this).stop();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and dropped before super.onDestroy so it is not left attached to
        // a finishing activity.
        if (mVoiceDialog != null) {
            mVoiceDialog.dismiss();
            mVoiceDialog = null;
        }
        super.onDestroy();
    }

    protected void onVoiceResult(String s) {

        // Exit words are checked first and end the screen at once; no status is sent for them.
        if (s.contains("退出") || s.contains("exit")) {
            finish();
            return;
        }

        // Each branch is tested in order and the first match wins, so a phrase with keywords from
        // several groups gets the earliest one. For example "battery info" holds "info" and gets
        // 1, not 3. String.contains is case-sensitive, so each keyword matches only in the exact
        // case written.
        int status = 0;
        if (s.contains("车辆信息") || s.contains("vehicle") || s.contains("info") || s.contains("in for") || s.contains("in full")
                || s.contains("information") || s.contains("auto") || s.contains("truck")) {
            status = 1;
        } else if (s.contains("烟雾") || s.contains("smog") || s.contains("smoke") || s.contains("readiness")) {
            status = 2;
        } else if (s.contains("电池") || s.contains("电瓶") || s.contains("battery") || s.contains("batteries")
                || s.contains("bat")) {
            status = 3;
        } else if (s.contains("保养灯") || s.contains("service") || s.contains("server")) {
            status = 4;
        } else if (s.contains("胎压") || s.contains("t p m s") || s.contains("tire")) {
            status = 5;
        } else if (s.contains("机油") || s.contains("oil")) {
            status = 6;
        } else if ((s.contains("故障码") && !s.contains("故障码查看")) || s.contains("code") || s.contains("scan") || s.contains("dtc") || s.contains("read")
                || s.contains("reid") || s.contains("cold") || s.contains("red") || s.contains("coat") || s.contains("fault")
                || s.contains("error")) {
            status = 7;
        } else if (s.contains("退出") || s.contains("exit") || s.contains("quit") || s.contains("back")) {
            status = 8;
        } else if (s.contains("手电筒") || s.contains("闪光灯") || s.contains("flashlight") || s.contains("light")) {
            status = 9;
        } else if (s.contains("刹车片") || s.contains("brake") || s.contains("break")) {
            status = 10;
        } else if (s.contains("维修") || s.contains("维护") || s.contains("保养") || s.contains("maintenance")) {
            status = 11;
        } else if (s.contains("连接") || s.contains("connect") || s.contains("link")) {
            status = 12;
        } else if (s.contains("冻结帧") || s.contains("freeze") || s.contains("frame")) {
            status = 13;
        } else if (s.contains("氧传感器") || s.contains("sensor") || s.contains("oxygen") || s.contains("censor") || s.contains("O2")) {
            status = 14;
        } else if (s.contains("模式") || s.contains("mode") || s.contains("six") || s.contains("model")) {
            status = 15;
        } else if (s.contains("故障灯") || s.contains("engine light") || s.contains("m i l") || s.contains("status")
                || s.contains("statues") || s.contains("structures")) {
            status = 16;
        } else if (s.contains("故障码查看") || s.contains("look") || s.contains("search")) {
            status = 17;
        } else if (s.contains("报告") || s.contains("report")) {
            status = 18;
        } else if (s.contains("数据流") || s.contains("live")) {
            status = 19;
        } else if (s.contains("用户") || s.contains("帮助") || s.contains("user") || s.contains("manual")) {
            status = 20;
        } else if (s.contains("联系") || s.contains("contact")) {
            status = 21;
        } else if (s.contains("评价") || s.contains("评分") || s.contains("rate") || s.contains("review")) {
            status = 22;
        } else if (s.contains("固件") || s.contains("升级") || s.contains("firmware") || s.contains("update")) {
            status = 23;
        } else if (s.contains("设置") || s.contains("setting") || s.contains("option")) {
            status = 24;
        } else if (s.contains("钥匙") || s.contains("key")) {
            status = 25;
        }
        // A status of 0 means no keyword matched, and then nothing is started.
        if (status != 0) {
            Intent intent = new Intent(BaseVoiceObdActivity.this, MainActivity.class);
            intent.putExtra("status", status);
            startActivity(intent);
        }
    }
}
