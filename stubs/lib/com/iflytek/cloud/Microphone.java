/*
 * Stand-in for the device microphone that the speech engines (iFlytek recognizer, the wake-word
 * engine) listen to; neither SDK nor a microphone is available here. A run or a test "speaks" with
 * say(words): the words reach, on the main thread, every engine listening at that moment.
 */
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Microphone {

    public interface Listener {
        void onHeard(String words);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void listen(Listener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void stopListening(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void say(final String words) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : LISTENERS) {
                    listener.onHeard(words);
                }
            }
        });
    }
}
