/*
 * Stand-in for iFlytek MSC's SpeechError (com.iflytek.cloud), a vendor SDK no registry serves:
 * an error code with its description. 10118 is the SDK's "no speech heard".
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public static final int ERROR_NO_SPEECH = 10118;

    private int mCode;

    public SpeechError(int code) {
        super(code == ERROR_NO_SPEECH ? "You did not speak." : "Error " + code);
        mCode = code;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (error code: " + mCode + ")" : getMessage();
    }
}
