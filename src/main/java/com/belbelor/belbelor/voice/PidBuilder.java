package com.belbelor.belbelor.voice;

import java.util.HashMap;
import java.util.Map;

/**
 * Folds the builder-only keys "_language" and "_model" into the single "pid" parameter that names
 * the engine's product (language and model) for the recognizer.
 */
public class PidBuilder {

    public Map<String, Object> addPidInfo(Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>(params);
        Object language = map.remove("_language");
        Object model = map.remove("_model");
        if (language != null) {
            map.put("pid", model == null ? language.toString() : language + "_" + model);
        }
        return map;
    }
}
