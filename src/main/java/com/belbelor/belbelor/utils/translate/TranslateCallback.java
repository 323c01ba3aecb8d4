package com.belbelor.belbelor.utils.translate;

/**
 * Receives a translation on the main thread; on failure it receives the original text.
 */
public interface TranslateCallback {
    void onTranslateDone(String result);
}
