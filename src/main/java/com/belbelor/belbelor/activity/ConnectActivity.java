/*
 * Shows the state of the saved Bluetooth LE device and lists nearby LE devices so the user can
 * pick one to connect to. onCreate checks for BLE and an adapter, builds the views, fills the
 * status area from the launch state and registers with EventBus. onResume then either asks to turn
 * Bluetooth on or starts a filtered scan, and onPause stops the scan and empties the list. Scan
 * results flow through scanCallback into LeDeviceListAdapter. Tapping a row saves its address and
 * name in preferences and, unless it is the same device in a live state, posts a CommonEvent to
 * start connecting. Connection events from EventBus update the status views and the mState field
 * that the tap check reads.
 */
package com.belbelor.belbelor.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belbelor.belbelor.Event.BlueToothEvent;
import com.belbelor.belbelor.Event.CommonEvent;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.dialog.GuideDialog;
import com.belbelor.belbelor.utils.Constants;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code checked in onActivityResult; a cancelled result with this code closes the
     * screen.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter; // 蓝牙适配器
    private ListView mLv;
    private LeDeviceListAdapter mLeDeviceListAdapter; // ListView Adapter
    private Handler mHandler;
    /**
     * 10 * 60 * 1000 = 600000 ms, the delay scanLeDevice gives mStopScanRunnable after each start.
     */
    private static final long SCAN_PERIOD = 10 * 60 * 1000; // 蓝牙扫描时间 10min

    /**
     * Request code passed to getPermission and matched again in onRequestPermissionsResult to
     * start scanning after the grant.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 2;
    private TitleBar mTitleBar;
    private ImageView mIvState;
    private ImageView mIvChosen;
    private TextView mTvChosen;
    private TextView mTvState;
    private TextView mTvConnect;
    private TextView mTvName;
    private CommonDialog mBluetoothDialog;
    /**
     * Connection state last shown. initData sets it from the launch extra, a CommonEvent with id 2
     * sets 1, startConnect sets 2, and a BlueToothEvent with id 2 or 4 sets 4; onItemClick reads
     * it to decide whether to reconnect.
     */
    private int mState;

    /**
     * Passes the caller's connection state as the "state" extra, which initData reads, falling
     * back to MainActivity.NOT_CONNECT when it is absent.
     */
    public static void actStart(Context context, int state) {
        Intent actStart = new Intent(context, ConnectActivity.class);
        actStart.putExtra("state", state);
        context.startActivity(actStart);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the main thread, so the delayed scan start and the scan-stop
        // timer both run there.
        mHandler = new Handler();
        // 检查是否支持BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.showToast(this, R.string.ble_not_supported);
            finish();
        }

        // 初始化蓝牙适配器
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // 不支持蓝牙 退出
        if (mBluetoothAdapter == null) {
            ToastUtil.showToast(this, R.string.the_device_does_not_support_bluetooth);
            finish();
            return;
        }
        setContentView(R.layout.activity_connect);

        initView();
        initData();
        //GuideVCI
        boolean guide_on = (boolean) PreferencesUtil.get(this, "tips_on", true);
        boolean guide_vci = (boolean) PreferencesUtil.get(this, "tip_vci", true);
        if (guide_on && guide_vci) {
            GuideDialog guideDialog = new GuideDialog(this, R.mipmap.guide_vci);
            guideDialog.show();
            PreferencesUtil.put(this, "tip_vci", false);
        }
    }

    /**
     * Fills the status area from the launch state and the saved device address and name, then
     * records that state in mState.
     */
    private void initData() {
        int state = getIntent().getIntExtra("state", MainActivity.NOT_CONNECT);
        String mac = ((String) PreferencesUtil.get(mContext, "bluetooth_ble_preference", ""));
        String name = ((String) PreferencesUtil.get(mContext, "bluetooth_ble_name", ""));
        // Both connected states share the connected layout, CONNECTING shows connecting, and any
        // other value, including the default NOT_CONNECT, shows not connected.
        switch (state) {
            case MainActivity.CONNECT_AND_PROTOCOL_SELECT:
            case MainActivity.CONNECT_BUT_PROTOCOL_NOT_SELECT:
                mTvConnect.setVisibility(View.GONE);
                mTvState.setVisibility(View.VISIBLE);
                mTvState.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                mTvChosen.setText(mac);
                mTvName.setText(name);
                mTvState.setText(R.string.already_connect);
                mIvChosen.setImageResource(R.mipmap.vci_bt_connected);
                mIvState.setImageResource(R.mipmap.vci_mid_ok);
                break;
            case MainActivity.CONNECTING:
                mTvConnect.setVisibility(View.GONE);
                mTvState.setVisibility(View.VISIBLE);
                mTvState.setTextColor(ContextCompat.getColor(mContext, R.color.dy_gray666));
                mTvChosen.setText(mac);
                mTvName.setText(name);
                mTvState.setText(R.string.connecting);
                mIvChosen.setImageResource(R.mipmap.vci_bt_connecting);
                mIvState.setImageResource(R.drawable.frame_anim);
                // The frame_anim drawable is an AnimationDrawable, which stays on its first frame
                // until start is called.
                AnimationDrawable drawable = (AnimationDrawable) mIvState.getDrawable();
                drawable.start();
                break;
            default:
                // With no saved address there is nothing to connect to, so the connect button
                // stays hidden and the state text says nothing is chosen. With an address, the
                // button is offered instead.
                if (TextUtils.isEmpty(mac)) {
                    mTvConnect.setVisibility(View.GONE);
                    mTvState.setVisibility(View.VISIBLE);
                    mTvState.setText(R.string.not_chosen);
                } else {
                    mTvConnect.setVisibility(View.VISIBLE);
                    mTvState.setVisibility(View.GONE);
                    mTvChosen.setText(mac);
                    mTvName.setText(name);
                }
                mIvChosen.setImageResource(R.mipmap.vci_bt_no_connected);
                mIvState.setImageResource(R.mipmap.vci_mid_no);
                break;
        }
        mState = state;
    }

    /**
     * Binds the views and click listeners and creates the empty device list. It also registers
     * this activity with EventBus, which onDestroy undoes.
     */
    private void initView() {
        mTitleBar = findViewById(R.id.title_connect_activity);
        mTitleBar.leftImage.setOnClickListener(this);
        mTitleBar.rightImage.setOnClickListener(this);
        mIvState = findViewById(R.id.iv_state_devicescan_activity);
        mIvChosen = findViewById(R.id.iv_choosed_devicescan_activity);
        mTvChosen = findViewById(R.id.tv_choosed_device_devicescan_activity);
        mTvName = findViewById(R.id.tv_choosed_name_devicescan_activity);
        mTvConnect = findViewById(R.id.tv_connect_devicescan_activity);
        mTvState = findViewById(R.id.tv_choosed_state_devicescan_activity);

        mLv = findViewById(R.id.lv_devicescan);
        mLeDeviceListAdapter = new LeDeviceListAdapter();
        mLv.setAdapter(mLeDeviceListAdapter);
        mLv.setOnItemClickListener(this);
        mTvConnect.setOnClickListener(this);

        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread. A BlueToothEvent with id 2 or 4 puts the screen back to the
     * not-connected look with the connect button shown. It sets mState to 4, so picking the saved
     * device again starts a new connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEvent event) {
        int id = event.getId();
        if (id == 2 || id == 4) {
            mTvState.setVisibility(View.GONE);
            mTvConnect.setVisibility(View.VISIBLE);
            mIvChosen.setImageResource(R.mipmap.vci_bt_no_connected);
            mIvState.setImageResource(R.mipmap.vci_mid_no);
            mState = 4;
        }
    }

    /**
     * Delivered on the main thread. Only id 2 is handled: it switches the icons and text to
     * connected and sets mState to 1, so a later tap on the same saved device does not reconnect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        int id = event.getId();
        if (id == 2) {//连接成功
            mIvState.setImageResource(R.mipmap.vci_mid_ok);
            mIvChosen.setImageResource(R.mipmap.vci_bt_connected);
            mTvState.setText(R.string.already_connect);
            mTvState.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            mState = 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from holding this activity and delivering events to it
        // after it is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 打开蓝牙Dialog
     */
    private void showOpenBlueToothDialog() {
        // The dialog and its listener are built once and reused on every resume where Bluetooth is
        // off; the isShowing check keeps it from being shown twice.
        if (mBluetoothDialog == null) {
            mBluetoothDialog = new CommonDialog(mContext, getString(R.string.whether_to_open_bluetooth));
            mBluetoothDialog.setClickListener(new CommonDialog.ClickListener() {
                @Override
                public void onClick(boolean isConfirm) {
                    if (isConfirm) {
                        // Only a confirm with Bluetooth still off does anything; cancelling leaves
                        // the dialog closed and starts no scan.
                        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); //系统蓝牙
                        if (!bluetoothAdapter.isEnabled()) {
                            // Starts a background thread to enable Bluetooth
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    bluetoothAdapter.enable();
                                    // After enable is called, scan is posted to mHandler with a
                                    // 1000 ms delay, so it runs on the main thread after the
                                    // adapter has had that long to turn on. If the scanner is
                                    // still null then, scanLeDevice simply returns.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scan();
                                        }
                                    }, 1000);
                                }
                            }).start();
                        }
                    }
                }
            });
        }
        if (!mBluetoothDialog.isShowing()) {
            mBluetoothDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 确保蓝牙开启
        if (!mBluetoothAdapter.isEnabled()) {
            showOpenBlueToothDialog();
        } else {
            scan();
        }
    }

    /**
     * Starts scanning only when getPermission returns true for coarse location. Otherwise
     * onRequestPermissionsResult starts it once that request code comes back granted.
     */
    private void scan() {
        // 检查蓝牙扫描权限
        boolean accessCoarseLocation = getPermission(PERMISSION_REQUEST_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (accessCoarseLocation) {
            scanLeDevice(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result with REQUEST_ENABLE_BT closes the screen; every other result goes on
        // to the superclass.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求权限结果回调
     *
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            // An empty grantResults array, which a cancelled request can return, counts as a
            // denial and starts nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanLeDevice(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBluetoothDialog != null && mBluetoothDialog.isShowing()) {
            mBluetoothDialog.dismiss();
        }
        // Stopping the scan and clearing the list here means no results arrive while the screen is
        // hidden. Each onResume then begins with an empty list and a fresh scan.
        scanLeDevice(false);
        mLeDeviceListAdapter.clear();
    }

    /**
     * Starts or stops the filtered LE scan. removeCallbacks runs first, so a stop also cancels the
     * pending timed stop. Example: a start at 0 min and another at 5 min leave a single stop due
     * at 15 min.
     */
    private void scanLeDevice(final boolean enable) { // 是否开启/停止蓝牙扫描
        mHandler.removeCallbacks(mStopScanRunnable);
        final BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        // 蓝牙未开启时没有扫描器
        if (scanner == null) {
            return;
        }
        if (enable) {
            // Every start replaces any pending stop with one after SCAN_PERIOD.
            mHandler.postDelayed(mStopScanRunnable, SCAN_PERIOD);

            // Android reports a device that matches any one filter in the list, so advertisers of
            // either service UUID appear and all other devices never reach scanCallback.
            final List<ScanFilter> filters = new ArrayList<>();
            ParcelUuid p01_uuid = new ParcelUuid(Constants.P01_UUID);
            ScanFilter.Builder scanFilter1 = new ScanFilter.Builder();
            scanFilter1.setServiceUuid(p01_uuid);
            filters.add(scanFilter1.build());
            ParcelUuid p02_04_uuid = new ParcelUuid(Constants.P02_04_UUID);
            ScanFilter.Builder scanFilter2 = new ScanFilter.Builder();
            scanFilter2.setServiceUuid(p02_04_uuid);
            filters.add(scanFilter2.build());

            ScanSettings.Builder builder = new ScanSettings.Builder();
            // Balanced mode sits between the low-power and low-latency modes in scan rate and
            // battery use.
            builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);

            scanner.startScan(filters, builder.build(), scanCallback);
        } else {
            scanner.stopScan(scanCallback);
        }
    }

    /**
     * Stops the scan when SCAN_PERIOD runs out. It fetches the scanner again because Bluetooth may
     * have been turned off in the meantime, in which case there is no scanner and nothing to stop.
     */
    private final Runnable mStopScanRunnable = new Runnable() {
        @Override
        public void run() {
            BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        }
    };

    /**
     * Both result paths add each non-null device to the list adapter, which drops repeats. A scan
     * failure only reaches the superclass and leaves the list as it is.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            if (device != null) {
                // 更新设备列表
                mLeDeviceListAdapter.add(device);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                BluetoothDevice device = result.getDevice();
                if (device != null) {
                    // 更新设备列表
                    mLeDeviceListAdapter.add(device);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * ListView适配器
     */
    private class LeDeviceListAdapter extends BaseAdapter {
        /**
         * Devices in the order first seen. Row position i is index i here, which getItem,
         * getDevice and getItemId rely on.
         */
        private ArrayList<BluetoothDevice> mLeDevices;
        private LayoutInflater mInflater;
        /**
         * 构造
         */
        public LeDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<>();
            mInflater = ConnectActivity.this.getLayoutInflater();
        }

        /**
         * 添加设备
         *
         * @param device device
         */
        public void add(BluetoothDevice device) {
            // BluetoothDevice equality compares the hardware address, so repeated advertisements
            // from one device add a single row. The list is redrawn only when a new device
            // arrives.
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
                notifyDataSetChanged();
            }
        }

        /**
         * 清空
         */
        public void clear() {
            // Called from onPause. Notifying here keeps the ListView from reading rows that no
            // longer exist.
            mLeDevices.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        /**
         * 获取指定位置BluetoothDevice
         *
         * @param position position
         * @return BluetoothDevice
         */
        public BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so a device's id changes after the list is cleared
            // and rebuilt.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag, so findViewById runs once
            // per inflated row rather than on every bind.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_blescan, null);
                holder = new ViewHolder();
                holder.tvAddress = view.findViewById(R.id.tv_address_item_blescan);
                holder.tvName = view.findViewById(R.id.tv_name_item_blescan);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            BluetoothDevice device = mLeDevices.get(i);
            holder.tvAddress.setText(device.getAddress());
            // getName can return null for a device with no known name, and setText(null) then
            // shows an empty name.
            holder.tvName.setText(device.getName());
            return view;
        }
    }

    @Override
    public void onClick(View view) {
        // The connect text starts a connection, the left title image closes the screen and the
        // right one opens the help screen.
        switch (view.getId()) {
            case R.id.tv_connect_devicescan_activity:
                startConnect();
                break;
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                startActivity(new Intent(this, ConnectHelpActivity.class));
                break;
            default:
        }
    }

    /**
     * Switches the status area to the connecting look with the frame animation running and sets
     * mState to 2. It then posts a CommonEvent with id 4 on the default EventBus; this class's own
     * CommonEvent handler reacts only to id 2.
     */
    private void startConnect() {
        mIvState.setImageResource(R.drawable.frame_anim);
        AnimationDrawable drawable = (AnimationDrawable) mIvState.getDrawable();
        drawable.start();
        mIvChosen.setImageResource(R.mipmap.vci_bt_connecting);
        mTvConnect.setVisibility(View.GONE);
        mTvState.setVisibility(View.VISIBLE);
        mTvState.setTextColor(ContextCompat.getColor(mContext, R.color.dy_gray666));
        mTvState.setText(R.string.connecting);
        mState = 2;
        EventBus.getDefault().post(new CommonEvent(4));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        BluetoothDevice device = mLeDeviceListAdapter.getDevice(i);
        if (device == null)
            return;
        //1.判断本次连接的mac与保存的是否一致
        String address = (String) PreferencesUtil.get(mContext, "bluetooth_ble_preference", "");
        //2.存储本次连接的Bluetooth地址和名称
        PreferencesUtil.put(mContext, "bluetooth_ble_preference", device.getAddress());
        PreferencesUtil.put(mContext, "bluetooth_ble_name", device.getName());
        mTvChosen.setText(device.getAddress());
        mTvName.setText(device.getName());
        // Example: if the saved address equals the tapped one and mState is 1 or 2, it returns
        // without reconnecting. Once a BlueToothEvent has set mState to 4, the same tap calls
        // startConnect, and a different address always reconnects.
        if (address.equals(device.getAddress()) && mState != 4) {
            // 已经连接 或者 正在尝试连接设备
            return;
        }
        startConnect();
    }

    private boolean checkDevice(BluetoothDevice device) {
        return !TextUtils.isEmpty(device.getName());
    }

    /**
     * View缓存容器
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvAddress;
    }
}
