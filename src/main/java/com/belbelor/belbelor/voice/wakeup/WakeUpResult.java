package com.belbelor.belbelor.voice.wakeup;

/**
 * One answer of the wake-word engine, as the JSON it came in.
 */
public class WakeUpResult {

    private String origalJson;

    public WakeUpResult(String origalJson) {
        this.origalJson = origalJson;
    }

    public String getOrigalJson() {
        return origalJson;
    }
}
