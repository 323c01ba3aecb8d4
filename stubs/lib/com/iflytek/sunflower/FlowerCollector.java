/*
 * Stand-in for iFlytek's FlowerCollector analytics (com.iflytek.sunflower), a vendor SDK no
 * registry serves: the events the app reports are not collected.
 */
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

    public static void onEvent(Context context, String eventId) {
    }
}
