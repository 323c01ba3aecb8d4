package com.belbelor.belbelor.voice;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recognition parameters read from the preferences. Subclasses register each key by its type; a
 * key not set in the preferences is left out.
 */
public class CommonRecogParams {

    protected List<String> stringParams = new ArrayList<>();
    protected List<String> intParams = new ArrayList<>();
    protected List<String> boolParams = new ArrayList<>();

    public CommonRecogParams(Activity activity) {
    }

    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> map = new HashMap<>();
        for (String key : stringParams) {
            if (sp.contains(key)) {
                map.put(key, sp.getString(key, ""));
            }
        }
        for (String key : intParams) {
            if (sp.contains(key)) {
                // List preferences keep numbers as text.
                map.put(key, Integer.parseInt(sp.getString(key, "0")));
            }
        }
        for (String key : boolParams) {
            if (sp.contains(key)) {
                map.put(key, sp.getBoolean(key, false));
            }
        }
        return map;
    }
}
