/*
 * Keeps one Bluetooth LE link to the device address saved in preferences and runs text commands
 * over it one job at a time. Connecting chains through the GATT callback: connect, MTU request,
 * service discovery, notification setup, then a delayed success message that queues a reset job
 * and a protocol-select job. State messages are handled in handleMessage on the main thread, while
 * queue steps and follow-up sends run on short-lived threads. Replies arrive as notifications and
 * are joined until a '>' prompt or ten seconds of silence, stored on the running job, and then the
 * next job starts. A second GATT service carries rename and reboot commands.
 */
package com.belbelor.belbelor.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.belbelor.belbelor.Event.BlueToothEvent;
import com.belbelor.belbelor.Event.CommonEvent;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.protocol.ObdResetCommand;
import com.belbelor.belbelor.command.protocol.SelectProtocolObdCommand;
import com.belbelor.belbelor.command.utils.ObdProtocols;
import com.belbelor.belbelor.inter.IObdService;
import com.belbelor.belbelor.inter.ObdBinder;
import com.belbelor.belbelor.inter.UpdateCallback;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.Constants;
import com.belbelor.belbelor.utils.LogUtil;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * Clients reach it through LocalBinder; the handler built in onCreate uses this class as its
 * callback, so the int constants below are the message codes it receives.
 */
public class BleService extends Service implements IObdService, Handler.Callback {
    private final static String TAG = "BleService";

    public static final UUID BT_SERVICE_01 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");  //发送与接收的服务
    public static final UUID NOTIFY_CHARACT = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");  //接收服务
    public static final UUID WRITE_CHARACT = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");  //发送服务
    public static final UUID BG_SERVICE_SEND = BT_SERVICE_01;


    /**
     * Descriptor written with ENABLE_NOTIFICATION_VALUE both for the data characteristic and for
     * the rename characteristic.
     */
    public static final UUID DESCRIPTOR_NOTIFY_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /**
     * Rename characteristic inside UPDATE_NAME_SERVICE: updateName and reboot write to it, and its
     * notifications carry the reply checked in onCharacteristicChanged.
     */
    public static final UUID UPDATE_NAME_UUID = UUID.fromString("0000ffab-0000-1000-8000-00805F9B34FB");
    public static final UUID UPDATE_NAME_SERVICE = UUID.fromString("0000ffaa-0000-1000-8000-00805F9B34FB");


    /**
     * True from the moment the connect thread starts until discovery finishes or the link drops;
     * startBTService ignores calls while it is set.
     */
    private boolean isConnecting;
    /**
     * Becomes true only once discovery found both a notify and a write characteristic; on
     * disconnect it decides between a lost-link event and a connect-fail message.
     */
    private boolean isConnected;

    private String mBluetoothDeviceAddress;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Characteristic whose notifications are parsed as command replies; it may be the same object
     * as mWriteCharacter when the device uses one characteristic for both directions.
     */
    private BluetoothGattCharacteristic mNotifyCharacter;
    private BluetoothGattCharacteristic mWriteCharacter;
    private BluetoothGattService mConnectedService;


    /**
     * Source of job ids handed out in queueJob; startJobPrepare resets it to zero after queueing
     * its two jobs.
     */
    private Long mQueueCounter = 0L;
    /**
     * Unbounded queue, so put never waits for space; each _executeQueue call removes at most one
     * job.
     */
    private BlockingQueue<ObdCommandJob> mQueue = new LinkedBlockingQueue<>();
    /**
     * The job whose reply is being awaited; null means no command is outstanding, which
     * addJobToQueue uses to decide whether to start the queue itself.
     */
    private ObdCommandJob mJob = null;
    /**
     * Set by cancelTask to stop _executeQueue and sendMultCmd from sending; cleared again by
     * addJobToQueue and startJobPrepare.
     */
    private boolean mIsCancel;

    /**
     * Collects reply fragments until the '>' prompt or the read timeout ends the current reply.
     */
    private StringBuffer mResult = new StringBuffer();
    /**
     * Replies already received for a job that sends a list of commands; its size is also the index
     * of the next command to send.
     */
    private List<String> mResultList = new ArrayList<>();

    private Handler mHandler;

    /**
     * Read timeout in milliseconds, re-armed on each send and on each received fragment, so it
     * measures silence rather than total time.
     */
    public static final int TIMEOUT_MILLIS = 10000;

    public static final int SOCKET_CONNECTING = 0;
    public static final int SOCKET_CONNECT_SUCCESSFUL = 1;
    public static final int SOCKET_CONNECT_FAIL = 2;
    public static final int READ_DATA_FINISH = 3;
    public static final int EXECUTE_QUEUE = 4;
    public static final int EXECUTE_MULT_JOB = 5;
    public static final int UPDATE_NAME_SUCCESS = 6;
    public static final int UPDATE_NAME_FAIL = 7;
    public static final int READ_TIMEOUT = 8;

    private UpdateCallback mUpdateCallback;

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtil.d("Connected to GATT server.");

                // requestMtu exists from API 21; discovery then continues from onMtuChanged
                // whether the request succeeds or fails.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    gatt.requestMtu(100);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtil.d("Disconnected from GATT server.");
                isConnecting = false;
                // A drop after a completed setup is reported to subscribers as a lost link; a drop
                // before setup finished counts as a failed connection attempt.
                if (isConnected) {
                    isConnected = false;
                    EventBus.getDefault().post(new BlueToothEvent(4));
                } else {
                    mHandler.sendEmptyMessage(SOCKET_CONNECT_FAIL);
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "更改成功" + mtu);

                // Discovery is started here, after the MTU exchange has answered, so the two GATT
                // operations are not in flight together.
                LogUtil.d("Attempting to start service discovery:" +
                        mBluetoothGatt.discoverServices());
            } else {
                Log.i(TAG, "更改失败" + mtu);
                // After a failed MTU request, discovery starts with the default MTU.
                LogUtil.d("Attempting to start service discovery:" +
                        mBluetoothGatt.discoverServices());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtil.d("onServicesDiscovered success");
                //获取蓝牙支持的所有服务
                List<BluetoothGattService> gattServices = gatt.getServices();
                //选择自己所使用的服务
                for (BluetoothGattService gattService : gattServices) {
                    // Only services whose UUID is listed in Constants.CONNECT_SERVICE_UUID_ARRAY
                    // are examined; within them characteristics are checked in the order the
                    // device reports them, and a later match overwrites an earlier one.
                    for (int i = 0; i < Constants.CONNECT_SERVICE_UUID_ARRAY.length; i++) {
                        if (gattService.getUuid().equals(Constants.CONNECT_SERVICE_UUID_ARRAY[i])) {
                            mConnectedService = gattService;
                            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                            for (int j = 0; gattCharacteristics != null && j < gattCharacteristics.size(); j++) {
                                BluetoothGattCharacteristic characteristic = gattCharacteristics.get(j);
                                // The first two known UUIDs and the VLINK one serve as both notify
                                // and write; CHARAC03 supplies only the notify side and CHARAC04
                                // only the write side, so a device exposing both of those ends up
                                // with a split pair.
                                if (characteristic.getUuid().equals(Constants.CHARAC01_NOTIFY_UUID)) {
                                    mNotifyCharacter = characteristic;
                                    mWriteCharacter = characteristic;
                                    // Each notify match enables notifications and issues a read;
                                    // onCharacteristicRead ignores what that read returns.
                                    setCharacteristicNotification(mNotifyCharacter, true);
                                    readCharacteristic(mNotifyCharacter);
                                } else if (characteristic.getUuid().equals(Constants.CHARAC02_WRITE_NOTIFY_UUID)) {
                                    mNotifyCharacter = characteristic;
                                    mWriteCharacter = characteristic;
                                    setCharacteristicNotification(mNotifyCharacter, true);
                                    readCharacteristic(mNotifyCharacter);
                                } else if (characteristic.getUuid().equals(Constants.CHARAC03_NOTIFY_UUID)) {
                                    mNotifyCharacter = characteristic;
                                    setCharacteristicNotification(mNotifyCharacter, true);
                                    readCharacteristic(mNotifyCharacter);
                                } else if (characteristic.getUuid().equals(Constants.CHARAC04_WRITE_UUID)) {
                                    mWriteCharacter = characteristic;
                                } else if (characteristic.getUuid().equals(Constants.VLINK_READ_WRITE_UUID)) {
                                    mNotifyCharacter = characteristic;
                                    mWriteCharacter = characteristic;
                                    setCharacteristicNotification(mNotifyCharacter, true);
                                    readCharacteristic(mNotifyCharacter);
                                }
                            }
                        }
                    }
                }
                // The connection attempt is over either way, so a new startBTService call is
                // accepted again.
                isConnecting = false;

                // Both directions are required; a service with only a notify or only a write
                // characteristic is reported as a failed connection.
                if (mWriteCharacter == null || mNotifyCharacter == null) {
                    mHandler.sendEmptyMessage(SOCKET_CONNECT_FAIL);
                } else {
                    // Rename notifications are requested now, and again from onDescriptorWrite
                    // once the data descriptor write completes.
                    setUpgradeNotify();
                    LogUtil.e("Device Name:" + mBluetoothGatt.getDevice().getName());
                    PreferencesUtil.put(BleService.this, "device_name", mBluetoothGatt.getDevice().getName());
                    // Clearing is_upgrade makes the next startBTService connect directly, without
                    // the one-second scan.
                    PreferencesUtil.put(BleService.this, "is_upgrade", false);
                    isConnected = true;
                    // The success message is delayed 200 ms; its handler queues the startup jobs
                    // and starts sending commands.
                    mHandler.sendEmptyMessageDelayed(SOCKET_CONNECT_SUCCESSFUL, 200);

                    LogUtil.d("蓝牙连接成功！");
                }
            } else {
                LogUtil.d("onServicesDiscovered received: " + status);
                isConnecting = false;
                mHandler.sendEmptyMessage(SOCKET_CONNECT_FAIL);
            }
        }

        //设置特征值通知
        public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                Log.w(TAG, "BluetoothAdapter not initialized");
                return;
            }

            // setCharacteristicNotification only turns on local delivery; writing the descriptor
            // is what asks the device to send notifications.
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            // 对数据进行监听后，蓝牙设备上的数据变化，就会回调给 BluetoothGattCallback 的 onCharacteristicChanged 函数
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTOR_NOTIFY_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }

        public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                LogUtil.d("BluetoothAdapter not initialized");
                return;
            }
            mBluetoothGatt.readCharacteristic(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Only logs the written bytes as text; the status is not checked and no state changes
            // here.
            Log.i(TAG, "写入成功：" + new String(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            byte[] dataByte = characteristic.getValue();// 从该 characteristic 中读取的数据存放在这个字节数组中
            Log.i(TAG, "蓝牙收到数据：" + new String(dataByte));
            // The data characteristic is matched by UUID against mNotifyCharacter; any other
            // notification is considered only if it comes from the rename characteristic.
            if (characteristic.getUuid().equals(mNotifyCharacter.getUuid())) {
                parseData(characteristic.getValue());
            } else if (characteristic.getUuid().equals(UPDATE_NAME_UUID)) {
                // The reply is compared as lowercase hex text, so any value other than the one
                // fixed success string reports a failed rename.
                String value = bytesToHexString(characteristic.getValue());

                if (value.equals("4f4b210d0a")) {
                    mHandler.sendEmptyMessage(UPDATE_NAME_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(UPDATE_NAME_FAIL);
                }
            }
        }

        // Results of the reads issued after enabling notifications are ignored; replies come only
        // through onCharacteristicChanged.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // GATT takes one request at a time, so the rename notification that setUpgradeNotify
            // asked for while the notify side's descriptor write was pending is asked for again
            // once that write has finished.
            if (isConnected && descriptor.getCharacteristic() == mNotifyCharacter) {
                setUpgradeNotify();
            }
        }
    };

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Scan results are not used; scanLeDevice only lets the scan run for one second before
        // connecting.
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        }
    };


    /**
     * Called for each notification on the data characteristic. The read timeout is re-armed first,
     * even when no job is running. Fragments are joined with spaces removed until one contains
     * '>', then the carriage return and prompt pair is stripped. Example: fragments "12 34" and "
     * 56" plus carriage return and '>' join to "123456" plus that pair, leaving "123456".
     */
    private void parseData(byte[] data) {
        mHandler.removeMessages(READ_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(READ_TIMEOUT, TIMEOUT_MILLIS);
        // data may arrive when no job is running
        if (mJob == null) {
            return;
        }
        // An empty single command marks a job that carries a list of commands in getCmds; each
        // prompt-ended reply becomes one entry in mResultList.
        if (TextUtils.isEmpty(mJob.getCommand().getCommand())) {
            String result = new String(data).replaceAll(" ", "");
            if (result.contains(">")) {
                mResult.append(result);

                String finalData = mResult.toString().replace("\r>", "");
                mResultList.add(finalData);
                // Example: with three commands, the first two replies leave the list short, so
                // EXECUTE_MULT_JOB sends cmds[1] and then cmds[2]; the third reply makes the sizes
                // equal and completes the job.
                if (mJob.getCommand().getCmds().size() == mResultList.size()) {
                    LogUtil.d("Job is finished.");
                    mJob.setState(ObdCommandJob.ObdCommandJobState.FINISHED);
                    mJob.getCommand().setResultList(mResultList);
                    // READ_DATA_FINISH is posted before EXECUTE_QUEUE and the handler processes
                    // them in order, so the finished job's listener runs and mJob is reset before
                    // the next job is taken.
                    mHandler.sendEmptyMessage(READ_DATA_FINISH);
                    mResultList.clear();
                    mHandler.sendEmptyMessage(EXECUTE_QUEUE);
                } else {
                    mHandler.sendEmptyMessage(EXECUTE_MULT_JOB);
                }
                // The buffer is emptied only after a complete reply, so fragments of one reply
                // never mix with the next.
                mResult.delete(0, mResult.length());
            } else {
                // No prompt yet: the fragment is kept while waiting for more data or for the
                // timeout.
                mResult.append(result);
            }

        } else {
            String str = new String(data);
            String result = str.replaceAll(" ", "");
            if (result.contains(">")) {
                mResult.append(result);

                String finalData = mResult.toString().replace("\r>", "");
                if (mJob != null) {
                    LogUtil.d("Job is finished.");
                    mJob.setState(ObdCommandJob.ObdCommandJobState.FINISHED);
                    // The whole stripped reply is stored as raw data; carriage returns inside it,
                    // other than the one before the final prompt, remain.
                    mJob.getCommand().setRawData(finalData);
                    mHandler.sendEmptyMessage(READ_DATA_FINISH);
                }
                mHandler.sendEmptyMessage(EXECUTE_QUEUE);
                mResult.delete(0, mResult.length());
            } else {
                mResult.append(result);
            }
        }
    }

    /**
     * 将每个字节转化为两位十六进制,并用字符串表示出来
     */
    private static String bytesToHexString(byte[] buffer) {
        // Each byte is masked with 0xFF so negative values print as positive hex, and single
        // digits get a leading zero. Example: bytes -1 and 10 give "ff" and "0a", so the result is
        // "ff0a". Letters come out lowercase, matching the comparison string in
        // onCharacteristicChanged.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            String temp = Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                sb.append(0);
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    public void sendMessage(String message) {
        // A carriage return is appended to every command; getBytes then uses the platform default
        // charset.
        message = message + "\r";
        Log.i(TAG, "发送指令" + message);
        byte[] msg = message.getBytes();
        // Nothing is sent and no timeout is armed until discovery has found a write
        // characteristic.
        if (mWriteCharacter != null) {
            mWriteCharacter.setValue(msg);
            mBluetoothGatt.writeCharacteristic(mWriteCharacter);    //执行发送指令。发送结果在onCharacteristicWrite()返回
            // Only one READ_TIMEOUT is pending at a time because the old one is removed before the
            // new one is posted.
            mHandler.removeMessages(READ_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(READ_TIMEOUT, TIMEOUT_MILLIS);

        }
    }

    /**
     * 将16进制字符串转换为byte数组.<br> 例如："10ae"->byte[]{0x10,0xae}
     *
     * @param hexString 要转换的字符串
     * @return 转换结果
     */
    public byte[] parseHexStringToBytes(String hexString) {
        // The first two characters are dropped unconditionally, so callers pass a string starting
        // with a two-character prefix such as "0x"; shorter input throws
        // StringIndexOutOfBoundsException.
        hexString = hexString.substring(2);
        // 如果字符串中含有非16进制内容，则将其过滤
        hexString = hexString.replaceAll("[^[0-9][a-f]]", "");
        byte[] bytes = new byte[hexString.length() / 2]; // 如果传入的字符串为空串，转换结果为长度为0的byte数组
        // 逐字节转换
        for (int i = 0; i < bytes.length; i++) {
            // 先截取两个字节的字符串，使用Long.decode解析后取低8位
            String subStr = hexString.substring(2 * i, 2 * i + 2);

            // Example: for "0x10ae" the pairs are "10" and "ae"; Long.decode gives 16 and 174, and
            // byteValue turns 174 into -82, the signed form of 0xae. An odd trailing digit is
            // dropped because the length is halved by integer division.
            Long v = Long.decode("0x" + subStr);

            bytes[i] = v.byteValue();
        }
        return bytes;
    }

    private void setUpgradeNotify() {
        // Needs an open mBluetoothGatt. Does nothing when the device lacks the rename service or
        // characteristic; without the descriptor only the descriptor write is skipped, and the
        // read is still issued.
        BluetoothGattService service = mBluetoothGatt.getService(UPDATE_NAME_SERVICE);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UPDATE_NAME_UUID);
            if (characteristic != null) {
                mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic
                        .getDescriptor(DESCRIPTOR_NOTIFY_UUID);
                if (descriptor != null) {
                    descriptor
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                }
                mBluetoothGatt.readCharacteristic(characteristic);
            }
        }

    }


    @Override
    public void updateName(String name, UpdateCallback callback) {
        // The callback is kept until the rename reply arrives; handleMessage calls it once and
        // then clears it.
        mUpdateCallback = callback;
        String nameCMD = "AT+NAME=" + name;
        // The command text is turned into hex by CommUtils.toHexString, prefixed with 0x for
        // parseHexStringToBytes and given the fixed 0d0a suffix.
        String value = "0x" + CommUtils.toHexString(nameCMD) + "0d0a";
        BluetoothGattService service = mBluetoothGatt.getService(UPDATE_NAME_SERVICE);

        // Lowercasing is required because parseHexStringToBytes filters out uppercase hex letters.
        byte[] valueBytes = parseHexStringToBytes(value.toLowerCase(Locale.getDefault()));
        // Without the rename service nothing is written and the callback is never called.
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UPDATE_NAME_UUID);
            characteristic.setValue(valueBytes);
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    @Override
    public void stopBTService() {
        // The queue and job state are dropped before disconnecting, and close releases and nulls
        // the GATT object, so the next connect builds a new one.
        cancelTask();
        isConnecting = false;
        disconnect();
        close();
    }

    @Override
    public void startBTService() {
        // Repeated calls while a connection attempt is in progress are ignored.
        if (isConnecting) {
            return;
        }
        // is_upgrade is a stored flag; when set, a one-second LE scan runs before connecting, and
        // a successful discovery clears it again.
        if ((boolean) PreferencesUtil.get(this, "is_upgrade", false)) {

            scanLeDevice();

        } else {
            doConnect();
        }

    }

    private void scanLeDevice() {
        // The delayed runnable runs on mHandler's thread, stops the scan with the same callback
        // object and then connects.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                doConnect();
            }
        }, 1000);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    private void doConnect() {
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.showToast(this, R.string.ble_not_supported);
        }

        // The target address comes from preferences; with none saved, the service runs
        // stopBTService instead of connecting.
        final String address = (String) PreferencesUtil.get(this, "bluetooth_ble_preference", "");
        if (TextUtils.isEmpty(address)) {
            LogUtil.e("未找到蓝牙设备");
            stopBTService();
            return;
        }
        // connect runs on a new thread after SOCKET_CONNECTING is posted; a false return is
        // reported as SOCKET_CONNECT_FAIL, while true only means the attempt started and the
        // outcome arrives through mGattCallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isConnecting = true;
                mHandler.sendEmptyMessage(SOCKET_CONNECTING);
                if (!connect(address)) {
                    mHandler.sendEmptyMessage(SOCKET_CONNECT_FAIL);
                }
            }
        }).start();
    }

    /**
     * Queue a job
     */
    private Long queueJob(ObdCommandJob job) {
        // Incremented before use, so ids start at 1.
        mQueueCounter++;
        LogUtil.d("Adding job[" + mQueueCounter + "] to queue..");

        job.setId(mQueueCounter);
        try {
            // The queue is unbounded, so put only fails if the thread is interrupted; the job is
            // then marked QUEUE_ERROR.
            mQueue.put(job);
        } catch (InterruptedException e) {
            job.setState(ObdCommandJob.ObdCommandJobState.QUEUE_ERROR);
            LogUtil.e("Failed to queue job.");
        }
        LogUtil.d("Job queued successfully.");
        return mQueueCounter;
    }

    private void sendMultCmd() {
        if (mIsCancel) {
            return;
        }
        try {
            // mResultList.size() is the number of replies already received, so it indexes the next
            // command; an out-of-range index throws and is only printed.
            sendMessage(mJob.getCommand().getCmds().get(mResultList.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行指令队列
     */
    private synchronized void _executeQueue() {
        // synchronized keeps two EXECUTE_QUEUE threads from taking jobs at once; after cancelTask
        // nothing is taken until addJobToQueue or startJobPrepare clears the flag.
        if (mIsCancel) {
            return;
        }
        LogUtil.d("执行队列..");
        // The loop always ends with break, so each call starts at most one job; the next call
        // comes from EXECUTE_QUEUE after the reply or the timeout.
        while (!mQueue.isEmpty()) {
            try {
                mJob = mQueue.take();
                LogUtil.d("Taking job[" + mJob.getId() + "] from queue..");
                // A job in any other state is taken off the queue but not sent.
                if (mJob.getState().equals(ObdCommandJob.ObdCommandJobState.NEW)) {
                    LogUtil.d("Job state is NEW. Run it..");
                    mJob.setState(ObdCommandJob.ObdCommandJobState.RUNNING);
                    // A job without a single command starts with its first listed command;
                    // sendMultCmd sends the rest as replies arrive.
                    if (TextUtils.isEmpty(mJob.getCommand().getCommand())) {
                        sendMessage(mJob.getCommand().getCmds().get(0));
                    } else {
                        sendMessage(mJob.getCommand().getCommand());
                    }
                } else
                    LogUtil.e("Job state was not new, so it shouldn't be in queue. BUG ALERT!");
            } catch (Exception e) {
                LogUtil.e("Failed to run command. -> " + e.getMessage());
            }
            break;
        }
    }

    @Override
    public void addJobToQueue(ObdCommandJob job) {
        LogUtil.d("Adding job [" + job.getCommand().getName() + "] to queue.");
        // Adding a job lifts an earlier cancel.
        mIsCancel = false;
        // The queue is started here only when idle, with no outstanding job and nothing waiting;
        // otherwise the job waits until the current reply or timeout posts EXECUTE_QUEUE.
        if (mJob == null && mQueue.size() == 0) {
            mQueue.add(job);
            mHandler.sendEmptyMessage(EXECUTE_QUEUE);
        } else {
            mQueue.add(job);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, and every one of them returns this same service.
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("onCreate");
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // The handler is bound to the thread running onCreate, the main thread for a service, so
        // handleMessage and the scan runnable run there.
        mHandler = new Handler(this);

    }

    @Override
    public void onDestroy() {
        // stopBTService already closes the GATT; the second close finds it null and returns.
        stopBTService();
        close();
        LogUtil.e("BleService destroy");
        super.onDestroy();
    }

    @Override
    public void cancelTask() {
        // Cancels by dropping all queued jobs, partial reply text, collected replies and the
        // running job; a late reply then finds mJob null in parseData and is ignored, as does a
        // pending timeout.
        mIsCancel = true;
        mQueue.clear();
        mResult.delete(0, mResult.length());
        mResultList.clear();
        mJob = null;
    }


    /**
     * Lets bound clients reach the service instance through ObdBinder.getService.
     */
    public class LocalBinder extends ObdBinder {

        @Override
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The
     * connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

        // Previously connected device.  Try to reconnect.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            // Same address and an existing GATT object: it reconnects through that object instead
            // of creating a new connection, and returns that call's result as is.
            if (mBluetoothGatt.connect()) {

                return true;
            } else {

                return false;
            }
        }

        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        if (mBluetoothGatt != null) {
            // Any earlier GATT object is closed before a new one replaces it.
            mBluetoothGatt.close();
        }
        // The TRANSPORT_LE overload exists from API 23 and makes dual-mode devices connect over
        // LE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(getApplicationContext(), false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = device.connectGatt(getApplicationContext(), false, mGattCallback);
        }
        Log.d(TAG, "Trying to create a new connection.");
        // The address is remembered so a later connect to the same device can reuse
        // mBluetoothGatt.
        mBluetoothDeviceAddress = address;
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    private void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    /**
     * Initializes the internal values for restart the job queue
     * when start listen OBD device
     */
    private void startJobPrepare() {

        // Reset is queued before protocol selection, and the queue runs them in that order; only
        // the second job's listener posts the CommonEvent that follows the logged initialization
        // success.
        queueJob(new ObdCommandJob(new ObdResetCommand()));

        queueJob(new ObdCommandJob(new SelectProtocolObdCommand(ObdProtocols.AUTO), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                CommonEvent event = new CommonEvent(2);
                event.setMsg("");
                LogUtil.e("BleService初始化成功");
                EventBus.getDefault().post(event);
            }
        }));

        // Both jobs already got ids 1 and 2, so the reset makes the next queueJob call hand out 1
        // again.
        mQueueCounter = 0L;
        mIsCancel = false;
        // EXECUTE_QUEUE is posted without checking mJob, so startup begins with the reset job.
        mHandler.sendEmptyMessage(EXECUTE_QUEUE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets Handler.handleMessage also run, which does nothing for a Handler
        // built only with this callback.
        switch (msg.what) {
            case SOCKET_CONNECTING:
                EventBus.getDefault().post(new BlueToothEvent(0));
                break;
            case SOCKET_CONNECT_SUCCESSFUL:
                // Startup jobs are queued before subscribers hear of the connection.
                startJobPrepare();
                EventBus.getDefault().post(new BlueToothEvent(1));
                break;
            case SOCKET_CONNECT_FAIL:
                EventBus.getDefault().post(new BlueToothEvent(2));
                break;
            case READ_DATA_FINISH:
                // The reply is complete, so the pending timeout is dropped; finish runs the job's
                // listener, and mJob is cleared even if it throws, which lets addJobToQueue treat
                // the link as idle.
                mHandler.removeMessages(READ_TIMEOUT);
                try {
                    mJob.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mJob = null;
                }

                break;
            case EXECUTE_QUEUE:
                // Each queue step runs on a new thread, so the GATT write in sendMessage happens
                // off the handler thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _executeQueue();
                    }
                }).start();
                break;
            case EXECUTE_MULT_JOB:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendMultCmd();
                    }
                }).start();
                break;
            // Rename succeeded: the caller is told once, then the reboot command is sent to the
            // device.
            case UPDATE_NAME_SUCCESS:
                if (mUpdateCallback != null) {
                    mUpdateCallback.onResult(true);
                }
                mUpdateCallback = null;
                reboot();
                break;
            case UPDATE_NAME_FAIL:
                if (mUpdateCallback != null) {
                    mUpdateCallback.onResult(false);
                }
                mUpdateCallback = null;
                break;
            case READ_TIMEOUT:
                // A timeout with no running job has nothing to complete.
                if (mJob == null) {
                    return false;
                }
                // Mirrors the completion in parseData but uses whatever text arrived so far,
                // without stripping the prompt; an empty buffer gives an empty reply. Example: a
                // three-command job with no answer to its second command records an empty second
                // entry and moves on to cmds[2].
                if (TextUtils.isEmpty(mJob.getCommand().getCommand())) {
                    mResultList.add(mResult.toString());
                    if (mJob.getCommand().getCmds().size() == mResultList.size()) {
                        LogUtil.d("Job is finished.");
                        mJob.setState(ObdCommandJob.ObdCommandJobState.FINISHED);
                        mJob.getCommand().setResultList(mResultList);
                        mHandler.sendEmptyMessage(READ_DATA_FINISH);
                        mResultList.clear();
                        mHandler.sendEmptyMessage(EXECUTE_QUEUE);
                    } else {
                        mHandler.sendEmptyMessage(EXECUTE_MULT_JOB);
                    }
                    mResult.delete(0, mResult.length());
                } else {
                    if (mJob != null) {
                        LogUtil.d("Job is finished.");
                        mJob.setState(ObdCommandJob.ObdCommandJobState.FINISHED);
                        mJob.getCommand().setRawData(mResult.toString());
                        mHandler.sendEmptyMessage(READ_DATA_FINISH);
                    }
                    mHandler.sendEmptyMessage(EXECUTE_QUEUE);
                    mResult.delete(0, mResult.length());
                }
                break;
        }
        return false;
    }

    /**
     * Builds the reboot command the same way as updateName and writes it to the rename
     * characteristic; mUpdateCallback is already null by then, so a reply to it reaches no caller.
     */
    private void reboot() {
        String value = "0x" + CommUtils.toHexString("AT+REBOOT") + "0d0a";
        BluetoothGattService service = mBluetoothGatt.getService(UPDATE_NAME_SERVICE);
        byte[] valueBytes = parseHexStringToBytes(value.toLowerCase(Locale.getDefault()));
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UPDATE_NAME_UUID);
            characteristic.setValue(valueBytes);
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
    }
}
