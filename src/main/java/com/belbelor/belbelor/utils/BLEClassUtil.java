/*
 * Wraps pairing and bonding calls on a BluetoothDevice, mostly by looking the methods up by name
 * through reflection. cancelPairingUserInput, setPin and createBond catch reflection failures,
 * print the trace and return false. removeBond and cancelBondProcess have no try block, so every
 * exception reaches the caller.
 */
package com.belbelor.belbelor.utils;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BLEClassUtil {
    private static final String TAG = "--" + BLEClassUtil.class.getSimpleName();

    public static boolean cancelPairingUserInput(BluetoothDevice mDevice) {
        boolean result = false;
        try {
            Class<?> bluetoothDeviceClass = mDevice.getClass();
            // getMethod finds only public methods, inherited ones included. If the lookup fails,
            // result stays false and the trace is printed.
            Method method = bluetoothDeviceClass
                    .getMethod("cancelPairingUserInput");
            result = (Boolean) method.invoke(mDevice);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "cancelPairingUserInput         " + result);
        return result;
    }

    public static boolean setPin(BluetoothDevice mDevice, String str) {
        boolean result = false;
        try {

            // From KITKAT the public setPin(byte[]) is called directly; older releases reach it by
            // name through getDeclaredMethod. str.getBytes() encodes with the platform default
            // charset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                result = mDevice.setPin(str.getBytes());
            } else {
                Method setPin = mDevice.getClass().getDeclaredMethod("setPin", byte[].class);
                Log.e(TAG, "..........");
                result = (boolean) setPin.invoke(mDevice, new Object[]{str.getBytes()});
            }

            Log.e(TAG, "..........");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean createBond(BluetoothDevice btDevice) {
        boolean result = false;
        try {
            // Any lookup or invocation failure leaves result false, which callers cannot tell
            // apart from a call that itself returned false.
            Method createBondMethod = btDevice.getClass().getMethod("createBond");
            result = (Boolean) createBondMethod.invoke(btDevice);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;

    }


    /**
     * Looks up removeBond on the class passed in, not on btDevice's own class, then invokes it on
     * btDevice. The Boolean result is unboxed before it is returned.
     */
    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    public static boolean cancelBondProcess(BluetoothDevice btDevice) throws Exception {

        Log.e(TAG, "++++");
        // The local named createBondMethod holds cancelBondProcess. The three log lines mark the
        // lookup, the invocation and the return.
        Method createBondMethod = btDevice.getClass().getMethod("cancelBondProcess");
        Log.e(TAG, "----");

        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        Log.e(TAG, "%%%%%");

        return returnValue.booleanValue();
    }


}
