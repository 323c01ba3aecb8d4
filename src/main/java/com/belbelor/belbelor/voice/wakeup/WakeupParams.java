package com.belbelor.belbelor.voice.wakeup;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters the wake-word engine starts with: the wake word it listens for.
 */
public class WakeupParams {

    /**
     * The app's wake word.
     */
    public static final String WAKE_WORD = "hello belbelor";
    public static final String KEY_WAKE_WORD = "wakeup_word";

    public WakeupParams(Context context) {
    }

    public Map<String, Object> fetch() {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_WAKE_WORD, WAKE_WORD);
        return params;
    }
}
