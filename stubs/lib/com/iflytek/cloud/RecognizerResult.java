/*
 * Stand-in for iFlytek MSC's RecognizerResult (com.iflytek.cloud), a vendor SDK no registry
 * serves: one dictation result in its JSON form.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
