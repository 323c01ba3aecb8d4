/*
 * Stand-in for iFlytek MSC's InitListener (com.iflytek.cloud), a vendor SDK no registry serves:
 * told once the recognizer is ready; code 0 means success.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
