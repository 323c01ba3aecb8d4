/*
 * Listens to the microphone between start and stop, and reports a match to the listener whenever
 * the heard words contain the wake word, ignoring case. The wake word comes from start's
 * parameters or from the WakeupParams default. stop reports onStop only once per start.
 */
package com.belbelor.belbelor.voice.control;

import android.content.Context;

import com.belbelor.belbelor.voice.wakeup.IWakeupListener;
import com.belbelor.belbelor.voice.wakeup.WakeUpResult;
import com.belbelor.belbelor.voice.wakeup.WakeupParams;
import com.iflytek.cloud.Microphone;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The wake-word engine: while started it listens to the microphone and reports onSuccess each
 * time the words heard hold the wake word given in the start parameters.
 */
public class MyWakeup {

    private IWakeupListener mListener;
    private String mWakeWord;
    private boolean mStarted;

    private Microphone.Listener mMicrophoneListener = new Microphone.Listener() {
        @Override
        public void onHeard(String words) {
            // The heard words are lowercased, and mWakeWord is lowercase too, so the match ignores
            // case. Before start, nothing matches.
            if (mWakeWord == null || words == null || !words.toLowerCase().contains(mWakeWord)) {
                return;
            }
            String json;
            try {
                json = new JSONObject().put("errorCode", 0).put("errorDesc", "wakeup success")
                        .put("word", mWakeWord).toString();
            } catch (JSONException e) {
                // Keeps a result object to pass on even if the JSON cannot be built.
                json = "{}";
            }
            mListener.onSuccess(mWakeWord, new WakeUpResult(json));
        }
    };

    public MyWakeup(Context context, IWakeupListener listener) {
        mListener = listener;
    }

    public void start(Map<String, Object> params) {
        Object word = params.get(WakeupParams.KEY_WAKE_WORD);
        mWakeWord = word == null ? WakeupParams.WAKE_WORD : word.toString().toLowerCase();
        mStarted = true;
        Microphone.listen(mMicrophoneListener);
    }

    public void stop() {
        Microphone.stopListening(mMicrophoneListener);
        // mStarted keeps a second stop from reporting onStop twice.
        if (mStarted) {
            mStarted = false;
            mListener.onStop();
        }
    }

    public void release() {
        stop();
        // The listener is cleared only after the final stop, so onStop still reaches it.
        mListener = null;
    }
}
