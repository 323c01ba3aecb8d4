/*
 * Binder that gives bound clients the OBD service through getService.
 */
package com.belbelor.belbelor.inter;

import android.os.Binder;

/**
 * 蓝牙服务绑定
 */
public abstract class ObdBinder extends Binder {

    public abstract IObdService getService();
}
