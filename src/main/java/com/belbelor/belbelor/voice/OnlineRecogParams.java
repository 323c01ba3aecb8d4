/*
 * Adds extra keys to the inherited string, int and boolean key lists, and passes the map built by
 * the base fetch through PidBuilder before returning it.
 */
package com.belbelor.belbelor.voice;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Map;

public class OnlineRecogParams extends CommonRecogParams {
    public OnlineRecogParams(Activity activity) {
        super(activity);
        stringParams.addAll(Arrays.asList("_language", "_model"));
        intParams.addAll(Arrays.asList("prop"));
        boolParams.addAll(Arrays.asList("disable-punctuation"));

    }

    @Override
    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> map = super.fetch(sp);
        // The map returned by addPidInfo replaces the base result, so callers receive whatever it
        // returns.
        map = new PidBuilder().addPidInfo(map);
        return map;
    }
}
