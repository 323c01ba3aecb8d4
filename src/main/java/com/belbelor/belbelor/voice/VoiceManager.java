/*
 * Wraps one MyWakeup engine in a lazily created shared instance. getInstance builds it with the
 * application context and hands the engine the inner wakeup listener; start reads fresh
 * WakeupParams on every call, and a successful wakeup is forwarded to the optional
 * OnWakeupListener. release drops the engine and the shared instance, so a later getInstance
 * creates a new one.
 */
package com.belbelor.belbelor.voice;

import android.content.Context;

import com.belbelor.belbelor.utils.LogUtil;
import com.belbelor.belbelor.voice.control.MyWakeup;
import com.belbelor.belbelor.voice.wakeup.IWakeupListener;
import com.belbelor.belbelor.voice.wakeup.WakeUpResult;
import com.belbelor.belbelor.voice.wakeup.WakeupParams;

import java.util.Map;

public class VoiceManager {

    private MyWakeup mWakeup;
    private Context mContext;
    private static VoiceManager sInstance;
    private OnWakeupListener mListener;

    private VoiceManager(Context context) {
        mContext = context;
        initRecog();
    }

    public static VoiceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VoiceManager.class) {
                if (sInstance == null) {
                    // Only the first call's context is used; taking the application context keeps
                    // this long-lived instance from holding an Activity.
                    sInstance = new VoiceManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void setOnWakeupListener(OnWakeupListener listener) {
        mListener = listener;
    }

    private void initRecog() {
        mWakeup = new MyWakeup(mContext, mWakeupListener);
    }

    public void stop() {
        LogUtil.e("Voice stop");
        mWakeup.stop();
    }

    public void start() {
        LogUtil.e("Voice start");
        WakeupParams fileParams = new WakeupParams(mContext);
        Map<String, Object> params = fileParams.fetch();
        //再呼起
        mWakeup.start(params);
    }

    public void release() {
        mWakeup.release();
        mWakeup = null;
        mContext = null;
        // Callers still holding the old reference must not call start or stop afterwards, since
        // the engine field is now null.
        sInstance = null;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initRecog passes it to MyWakeup.
     */
    private IWakeupListener mWakeupListener = new IWakeupListener() {

        @Override
        public void onSuccess(String word, WakeUpResult result) {
            LogUtil.i("唤醒成功，唤醒词：" + word);
            // With no listener set, a wakeup is only logged.
            if (mListener != null) {
                mListener.onWakeup();
            }
        }

        @Override
        public void onStop() {
            LogUtil.i("唤醒词识别结束：");
        }

        @Override
        public void onError(int errorCode, String errorMessge, WakeUpResult result) {
            LogUtil.e("唤醒错误：" + errorCode + ";错误消息：" + errorMessge + "; 原始返回" + result.getOrigalJson());
        }

        @Override
        public void onASrAudio(byte[] data, int offset, int length) {
            LogUtil.e("audio data： " + data.length);
        }
    };

    public interface OnWakeupListener {
        void onWakeup();
    }
}
