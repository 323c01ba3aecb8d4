package com.belbelor.belbelor.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbelor.belbelor.Event.BlueToothEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the system's Bluetooth broadcasts into BlueToothEvents: 3 when a device link drops
 * (ACL disconnected), 6 when Bluetooth is turned off and 5 when it is on again.
 */
public class BlueToothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            EventBus.getDefault().post(new BlueToothEvent(3));
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                EventBus.getDefault().post(new BlueToothEvent(6));
            } else if (state == BluetoothAdapter.STATE_ON) {
                EventBus.getDefault().post(new BlueToothEvent(5));
            }
        }
    }
}
