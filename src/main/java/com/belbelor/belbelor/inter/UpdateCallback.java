/*
 * Receives whether an update, such as updateName, succeeded.
 */
package com.belbelor.belbelor.inter;

public interface UpdateCallback {
    void onResult(boolean isOk);
}
