/*
 * Adds voice control to a screen. While the screen is resumed, VoiceManager listens for a wake
 * word, and a wakeup opens a VoiceDialog and stops that listening. The dialog hands recognised
 * text to onVoiceResult. It finishes the screen on an exit word, or turns keywords into a status
 * code from 1 to 25 and opens MainActivity with that code as the "status" extra. The listener is
 * set on resume and cleared on pause, so wakeups reach only the screen in front.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belbelor.belbelor.dialog.VoiceDialog;
import com.belbelor.belbelor.voice.VoiceManager;

public class BaseVoiceActivity extends BaseActivity {
    
    /**
     * Created on the first wakeup and kept until onDestroy, so later wakeups reuse the same
     * dialog.
     */
    private VoiceDialog mVoiceDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    private void setWakeupListener() {
        VoiceManager.getInstance(this).setOnWakeupListener(new VoiceManager.OnWakeupListener() {
            @Override
            public void onWakeup() {
                showVoiceDialog();
            }
        });
    }
    
    public void showVoiceDialog() {
        if (mVoiceDialog == null) {
            mVoiceDialog = new VoiceDialog(mContext, new VoiceDialog.VoiceListener() {
                @Override
                public void onResult(String s) {
                    onVoiceResult(s);
                }
            });
        }
        mVoiceDialog.show();
        // Stops wake-word listening while the dialog is open; onResume starts it again only once
        // the dialog is no longer showing.
        VoiceManager.getInstance(this).stop();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        setWakeupListener();
        // Listening is not restarted while the dialog is up, so the wake word cannot interrupt an
        // open dialog.
        if (mVoiceDialog != null && mVoiceDialog.isShowing())
            return;
        VoiceManager.getInstance(this).start();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        VoiceManager.getInstance(this).setOnWakeupListener(null);
        VoiceManager.getInstance(this).stop();
    }
    
    @Override
    protected void onDestroy() {
        if (mVoiceDialog != null) {
            mVoiceDialog.dismiss();
            mVoiceDialog = null;
        }
        super.onDestroy();
    }
    
    // Maps recognized speech to the "status" code passed on to MainActivity
    protected void onVoiceResult(String result) {
        int status = 0;
        // This check runs first and returns, so the status 8 branch is reached only through "quit"
        // or "back".
        if (result.contains("退出") || result.contains("exit")) {
            finish();
            return;
        }
        if (result.contains("车辆信息") || result.contains("vehicle") || result.contains("info")||result.contains("in for") ||
                result.contains("in full")||result.contains("information")||result.contains("auto")||result.contains("truck")) {
            status = 1;
        }
        else if (result.contains("烟雾") || result.contains("smog") || result.contains("smoke")||result.contains("readiness")) {
            status = 2;
        }
        else if (result.contains("电池") || result.contains("电瓶") || result.contains("battery") ||result.contains("batteries")||result.contains("bat")) {
            status = 3;
        }
        else if (result.contains("保养灯") || result.contains("service") || result.contains("server")) {
            status = 4;
        }
        else if (result.contains("胎压") || result.contains("t p m s") || result.contains("tire")) {
            status = 5;
        }
        else if (result.contains("机油") || result.contains("oil")) {
            status = 6;
        }
        else if ((result.contains("故障码") && !result.contains("故障码查看")) || result.contains("code") || result.contains("scan")||
                result.contains("dtc") || result.contains("read")||result.contains("reid")||
                result.contains("cold")||result.contains("red")||result.contains("coat")||
        result.contains("fault")||result.contains("error")) {
            status = 7;
        }
        else if (result.contains("退出") || result.contains("exit") || result.contains("quit")||result.contains("back")) {
            status = 8;
        }
        else if (result.contains("手电筒") ||result.contains("闪光灯")|| result.contains("flashlight")|| result.contains("light")) {
            status = 9;
        }
        else if (result.contains("刹车片") || result.contains("brake")|| result.contains("break")) {
            status = 10;
        }
        else if (result.contains("维修") || result.contains("维护")||result.contains("保养")|| result.contains("maintenance")) {
            status = 11;
        }
        else if (result.contains("连接") || result.contains("connect")||result.contains("link")) {
            status = 12;
        }
        else if (result.contains("冻结帧") || result.contains("freeze")|| result.contains("frame")) {
            status = 13;
        }
        else if (result.contains("氧传感器") || result.contains("sensor")||result.contains("oxygen")||
        result.contains("censor") || result.contains("O2")) {
            status = 14;
        }
        else if(result.contains("模式") || result.contains("mode")||result.contains("six")||result.contains("model")){
            status=15;
        }
        else if(result.contains("故障灯")||result.contains("engine light")||result.contains("m i l")||
                            result.contains("status")||result.contains("statues")||result.contains("structures")){
            status=16;
        }
        else if(result.contains("故障码查看")||result.contains("look")||result.contains("search")){
            status=17;
        }
        else if(result.contains("报告")||result.contains("report")){
            status=18;
        }
        else if(result.contains("数据流")||result.contains("live")){
            status=19;
        }
        else if(result.contains("用户")||result.contains("帮助")||result.contains("user")||result.contains("manual")){
            status=20;
        }
        else if(result.contains("联系")||result.contains("contact")){
            status=21;
        }
        else if(result.contains("评价")||result.contains("评分")||result.contains("rate")||result.contains("review")){
            status=22;
        }
        else if(result.contains("固件")||result.contains("升级")||result.contains("firmware")||result.contains("update")){
            status=23;
        }
        else if(result.contains("设置")||result.contains("setting")||result.contains("option")){
            status=24;
        }
        else if(result.contains("钥匙")||result.contains("key")){
            status=25;
        }
        
        
        
        // MainActivity receives the code in the "status" extra; a result of 0 starts no activity.
        if (status != 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("status",status);
            startActivity(intent);
        }
    }
}
