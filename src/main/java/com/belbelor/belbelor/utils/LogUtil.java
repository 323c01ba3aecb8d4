package com.belbelor.belbelor.utils;

import android.util.Log;

import com.belbelor.belbelor.BuildConfig;

/**
 * Debug log under one tag; quiet in release builds except for errors.
 */
public class LogUtil {

    private static final String TAG = "belbelor";

    public static void d(String msg) {
        if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (BuildConfig.DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
