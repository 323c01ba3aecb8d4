/*
 * Stand-in for Umeng analytics (com.umeng.analytics), which no registry serves: the page-session
 * calls that the screens make do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
