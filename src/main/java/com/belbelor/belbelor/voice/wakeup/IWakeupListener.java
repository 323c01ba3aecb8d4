/*
 * The callbacks a wake-word engine reports to: a match, a stop, an error, and raw audio.
 */
package com.belbelor.belbelor.voice.wakeup;

/**
 * Callbacks of the wake-word engine.
 */
public interface IWakeupListener {

    void onSuccess(String word, WakeUpResult result);

    void onStop();

    void onError(int errorCode, String errorMessge, WakeUpResult result);

    void onASrAudio(byte[] data, int offset, int length);
}
