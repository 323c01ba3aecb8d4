package com.belbelor.belbelor.utils;

/**
 * Display form of the oil-reset texts. The texts are shown as they are stored in oilreset.
 */
public class EUtil {

    public static String toDisplayText(String text) {
        return text;
    }
}
