/*
 * Runs one speech-dictation session each time the dialog is shown and hands the recognized text to
 * a VoiceListener. show() recreates the recognizer if an earlier dismiss destroyed it, then starts
 * listening. Partial results build up in mText, and the last one decides between success and
 * failure. Success passes the lowercased text to the listener, schedules the voice manager to
 * restart 100 ms later and dismisses. Failure shows a message and the retry button. The close icon
 * and a back press also schedule that restart, and dismiss() releases the recognizer.
 */
package com.belbelor.belbelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.sunflower.FlowerCollector;
import com.belbelor.belbelor.Event.CommonEvent;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.JsonParser;
import com.belbelor.belbelor.utils.LogUtil;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ResUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.voice.VoiceManager;

import org.greenrobot.eventbus.EventBus;

public class VoiceDialog extends Dialog implements View.OnClickListener {

    /**
     * Used only to delay the voice manager restart by 100 ms.
     */
    private Handler mHandler;
    /**
     * 引擎类型
     */
    private String mEngineType = "cloud";
    private Context mContext;
    private Button mBtn;
    private TextView mTv;
    private VoiceListener mListener;
    private ImageView mIvVolume;
    private ImageView mIvClose;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 存储听写结果
    private StringBuffer mText;

    public interface VoiceListener {
        void onResult(String result);
    }

    public VoiceDialog(Context context, VoiceListener listener) {
        super(context, R.style.customDialog);
        mContext = context;
        mListener = listener;
        mHandler = new Handler();
        init();
    }

    /**
     * Posts CommonEvent 5 on the default EventBus when start() begins listening, and 6 at end of
     * speech from the recognizer listener.
     */
    private void playVoice(boolean open) {
        if (open) {
            EventBus.getDefault().post(new CommonEvent(5));
        } else {
            EventBus.getDefault().post(new CommonEvent(6));
        }
    }

    private void init() {
        setContentView(R.layout.dialog_voice);
        initView();

        mText = new StringBuffer();

        createIat();
    }

    private void createIat() {
        // The init code is only logged, and a non-zero code is reported by a toast; the recognizer
        // object is kept either way.
        mIat = SpeechRecognizer.createRecognizer(mContext, new InitListener() {
            @Override
            public void onInit(int code) {
                LogUtil.d("SpeechRecognizer init() code = " + code);
                if (code != 0) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.initialization_failed));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice_dialog:
                start();
                // start() already hides the button, and it stays hidden until a failure shows it
                // again.
                mBtn.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_close_voice_dialog:
                startWakeUp();
                dismiss();
                break;
        }
    }

    private void startWakeUp() {
        // The restart is posted 100 ms later rather than run inline, and any exception from it is
        // only printed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    VoiceManager.getInstance(mContext).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    private void initView() {
        mTv = (TextView) findViewById(R.id.tv_voice_dialog);
        mIvVolume = (ImageView) findViewById(R.id.iv_volume_voice_dialog);
        mIvClose = (ImageView) findViewById(R.id.iv_close_voice_dialog);

        mBtn = (Button) findViewById(R.id.btn_voice_dialog);
        mBtn.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // A back press follows the same path as the close icon: schedule the voice manager
        // restart, then dismiss.
        startWakeUp();
        dismiss();
    }

    public void start() {
        mBtn.setVisibility(View.INVISIBLE);
        playVoice(true);
        LogUtil.d("voiceDialog start");
        mTv.setText("");

        // A fresh buffer for each attempt keeps text from an earlier failed attempt out of the
        // next result.
        mText = new StringBuffer();
        FlowerCollector.onEvent(mContext, "iat_recognize");
        setParam();
        int ret = mIat.startListening(mRecognizerListener);
        // A non-zero return from startListening is reported with the same initialization-failed
        // toast as a failed init.
        if (ret != 0) {
            ToastUtil.showToast(mContext,mContext.getString(R.string.initialization_failed));
        }
    }

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            LogUtil.d(error.getPlainDescription(true));
            // Any recognizer error is handled like an empty result: failure text, the retry button
            // and the lowest volume icon.
            setVoiceResult("", false);
        }

        @Override
        public void onEndOfSpeech() {
            LogUtil.d("onEndOfSpeech");
            playVoice(false);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            LogUtil.d(results.getResultString());
            // Each JSON chunk is parsed to text, and empty chunks are skipped so they add nothing
            // to mText.
            String text = JsonParser.parseIatResult(results.getResultString());
            if (!TextUtils.isEmpty(text)) {
                mText.append(text);
            }
            // The outcome is decided on the last result from all text collected. Empty text shows
            // the failure message and brings back the button.
            if (isLast) {
                String result = mText.toString();
                if (TextUtils.isEmpty(result)) {
                    setVoiceResult(result, false);
                } else {
                    setVoiceResult(result, true);
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            setVolume(volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void setVolume(int volume) {
        // The strict thresholds map the volume onto five icons. For example, 15 is above 12 and
        // shows icon_voice4, while 3 is not above 3 and falls through to icon_voice1.
        if (volume > 20) {
            mIvVolume.setImageResource(R.mipmap.icon_voice5);
        } else if (volume > 12) {
            mIvVolume.setImageResource(R.mipmap.icon_voice4);
        } else if (volume > 6) {
            mIvVolume.setImageResource(R.mipmap.icon_voice3);
        } else if (volume > 3) {
            mIvVolume.setImageResource(R.mipmap.icon_voice2);
        } else {
            mIvVolume.setImageResource(R.mipmap.icon_voice1);
        }
    }

    private void setVoiceResult(String result, boolean isSuccess) {
        if (isSuccess) {
            if (mListener != null) {
                // The result is lowercased before delivery, so "Open" arrives as "open". The voice
                // manager restart is then scheduled and the dialog closes.
                mListener.onResult(result.toLowerCase());
                startWakeUp();
                dismiss();
            }
        } else {
            mTv.setText(R.string.recognition_failed);
            mBtn.setVisibility(View.VISIBLE);
            mIvVolume.setImageResource(R.mipmap.icon_voice1);
        }
    }

    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // Uses the "language" preference saved by the interface language dialog. When that value
        // is empty or unset, it falls back to the system locale's language.
        String language = (String) PreferencesUtil.get(mContext, "language", "");
        if (TextUtils.isEmpty(language)) {
            language = ResUtil.getResources().getConfiguration().locale.getLanguage();
        }
        // Any code containing "zh", such as "zh-rCN" or "zh-rTW", sets zh_cn for both language and
        // accent. Every other code, for example "ja", gets en_us with no accent.
        if (language.contains("zh")) {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", "zh_cn");
        } else {
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "2000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");

        // 设置音频保存格式和保存路径
        mIat.setParameter("audio_format", "wav");
        // Each session's audio is saved to the same msc/iat.wav path under external storage.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @Override
    public void show() {
        super.show();
        // dismiss() destroys and nulls the recognizer, so a dialog shown again after closing needs
        // a new one before start().
        if (mIat == null) {
            createIat();
        }
        start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling before destroying stops any session that is still listening. The null check
        // keeps a second dismiss from touching a destroyed recognizer.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
            mIat = null;
        }
    }

}
