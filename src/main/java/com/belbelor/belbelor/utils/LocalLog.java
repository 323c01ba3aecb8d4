package com.belbelor.belbelor.utils;

import android.util.Log;

/**
 * Log of the adapter traffic (commands and replies).
 */
public class LocalLog {

    private static final String TAG = "belbelor-obd";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
