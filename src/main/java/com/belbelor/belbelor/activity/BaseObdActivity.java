/*
 * Base for screens that talk to the OBD service. onCreate binds BleService with BIND_AUTO_CREATE,
 * and mService stays null until the binder arrives. Then onServiceConnect runs, so subclasses
 * should start service work there rather than in onCreate. On destroy, any running task is
 * cancelled before the connection is unbound.
 */
package com.belbelor.belbelor.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.belbelor.belbelor.inter.IObdService;
import com.belbelor.belbelor.inter.ObdBinder;
import com.belbelor.belbelor.service.BleService;
import com.belbelor.belbelor.utils.LogUtil;

public class BaseObdActivity extends BaseActivity
{
    protected IObdService mService = null;
    protected ServiceConnection mServiceConnection;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        bindObdService();
    }
    
    protected  void bindObdService() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to ObdBinder, so the bound service must return that type.
                mService = ((ObdBinder) service).getService();
                onServiceConnect();
            }
    
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                LogUtil.e("Service is disconnected.");
            }
        };
    
        Intent intent = new Intent(this, BleService.class);
        LogUtil.e("启动BleService");
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Hook for subclasses that runs once mService is set; the base version does nothing.
     */
    protected void onServiceConnect(){
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (mServiceConnection!=null) {
            if (mService != null) {
                // The service may already be gone after a disconnect, so the task is cancelled
                // only while mService is set.
                mService.cancelTask();
            }
            unbindService(mServiceConnection);
        }
    }
    
}
