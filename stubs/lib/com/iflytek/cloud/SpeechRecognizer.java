/*
 * Stand-in for iFlytek MSC's SpeechRecognizer (com.iflytek.cloud), a vendor SDK no registry
 * serves. A listening session hears the stand-in Microphone: the first words said are reported in
 * the SDK's result JSON ({"ws":[{"cw":[{"w":...}]}]}, one entry a word) as the last result, then
 * the end of speech. When nothing is said within the "vad_bos" time (milliseconds) the session
 * ends with the no-speech error 10118.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one dictation session at a time: startListening subscribes to Microphone and posts a
 * no-speech timeout, and whichever comes first clears the session through stopSession before
 * calling back, so each session reports once.
 */
public class SpeechRecognizer {

    private static final long DEFAULT_VAD_BOS = 5000;

    private final Map<String, String> mParams = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener mListener;

    private final Microphone.Listener mMicrophoneListener = new Microphone.Listener() {
        @Override
        public void onHeard(String words) {
            RecognizerListener listener = mListener;
            stopSession();
            if (listener == null) {
                return;
            }
            // The volume is only the text length capped at 30, with empty audio bytes, whereas the
            // SDK reports the level of recorded audio.
            listener.onVolumeChanged(Math.min(30, words.length()), new byte[0]);
            listener.onResult(new RecognizerResult(toJson(words)), true);
            listener.onEndOfSpeech();
        }
    };

    private final Runnable mNoSpeech = new Runnable() {
        @Override
        public void run() {
            RecognizerListener listener = mListener;
            stopSession();
            if (listener != null) {
                listener.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH));
            }
        }
    };

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        stopSession();
        mListener = listener;
        Microphone.listen(mMicrophoneListener);
        long vadBos = DEFAULT_VAD_BOS;
        try {
            vadBos = Long.parseLong(mParams.get("vad_bos"));
        } catch (NumberFormatException e) {
            // Without a valid "vad_bos" the default wait applies.
        }
        mHandler.postDelayed(mNoSpeech, vadBos);
        listener.onBeginOfSpeech();
        return 0;
    }

    public void cancel() {
        stopSession();
    }

    public boolean destroy() {
        stopSession();
        return true;
    }

    private void stopSession() {
        mListener = null;
        Microphone.stopListening(mMicrophoneListener);
        mHandler.removeCallbacks(mNoSpeech);
    }

    private static String toJson(String words) {
        try {
            JSONArray ws = new JSONArray();
            String[] parts = words.trim().split("\\s+");
            for (int i = 0; i < parts.length; i++) {
                JSONObject cw = new JSONObject().put("sc", 0).put("w", i == 0 ? parts[i] : " " + parts[i]);
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
