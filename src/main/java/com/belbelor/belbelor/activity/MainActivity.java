/*
 * Runs the main screen: three tabs shown as fragments, a Bluetooth link to an OBD adapter through
 * the inherited mService, and routing of voice results to feature screens. EventBus events from
 * the Bluetooth and common sources move mConnectStatus. Once a link event arrives, checkProtocol
 * tries protocol numbers one at a time through queued service jobs. The first one whose 0100 probe
 * is answered leads to a VIN read, a stored protocol and the ready state. The VIN is then posted
 * to web services, and voice results arriving through onNewIntent open screens, some only when
 * connected and some only after a bundled database file loads.
 */
package com.belbelor.belbelor.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.okhttp.Request;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.Event.BlueToothEvent;
import com.belbelor.belbelor.Event.CommonEvent;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.MyCommand;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.common.VinObdCommand;
import com.belbelor.belbelor.command.protocol.SelectProtocolObdCommand2;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.dialog.TextLoadingDialog;
import com.belbelor.belbelor.fragment.LiveFragment;
import com.belbelor.belbelor.fragment.MoreFragment;
import com.belbelor.belbelor.fragment.ScanFragment;
import com.belbelor.belbelor.inter.IObdService;
import com.belbelor.belbelor.net.OkHttpClientManager;
import com.belbelor.belbelor.net.response.BaseResponse;
import com.belbelor.belbelor.net.response.ModelResponse;
import com.belbelor.belbelor.net.response.UpgradeResponse;
import com.belbelor.belbelor.receiver.BlueToothReceiver;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.des.DesUtil;
import com.belbelor.belbelor.utils.FileUtils;
import com.belbelor.belbelor.utils.LogUtil;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.utils.UpdateHelper;
import com.belbelor.belbelor.view.GuideHelper;
import com.belbelor.belbelor.view.MeasureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that owns the connection state machine; mConnectStatus moves between the four constants
 * below, and mIsChecking guards the protocol search so only one search chain runs at a time.
 */
public class MainActivity extends BaseVoiceObdActivity implements View.OnClickListener {

    /**
     * Adapter linked and a protocol found: feature screens may run, and a drop in this state plays
     * a sound.
     */
    public static final int CONNECT_AND_PROTOCOL_SELECT = 1;

    /**
     * Adapter linked but no protocol found yet; gated voice commands restart the protocol search
     * instead of opening a screen.
     */
    public static final int CONNECT_BUT_PROTOCOL_NOT_SELECT = 2;

    /**
     * Never assigned in this class, but setVoiceResult treats it like NOT_CONNECT.
     */
    public static final int CONNECTING = 3;

    /**
     * Starting state, also restored on destroy, on a link failure and on a disconnect request.
     */
    public static final int NOT_CONNECT = 4;

    private static final String TAG = MainActivity.class.getSimpleName();

    private static final String TAG_LIVE_FRAGMENT = "tag_live_fragment";
    private static final String TAG_MORE_FRAGMENT = "tag_more_fragment";
    private static final String TAG_SCAN_FRAGMENT = "tag_scan_fragment";

    private BlueToothReceiver mReceiver;

    private boolean mIsBluetoothEnable;

    private Handler mHandler;

    /**
     * Index of the selected tab; it indexes both mViews and mFragments (0 scan, 1 live, 2 more).
     */
    private int mCurrentPage;

    private View[] mViews;

    /**
     * True while a protocol search chain is running; reset on success, when every protocol number
     * fails, or when the loading dialog is cancelled.
     */
    private boolean mIsChecking;

    private SoundPool mSoundPool;

    /**
     * Read by fragments through getConnectStatus and passed to ConnectActivity for voice status
     * 12.
     */
    private int mConnectStatus = NOT_CONNECT;


    private CommonDialog mRetryDialog;

    private TextLoadingDialog mTextLoadingDialog;

    private CommonDialog mBluetoothDialog;


    GuideHelper mGuideHelper;
    private ScanFragment mScanFragment;
    private LiveFragment mLiveFragment;
    private MoreFragment mMoreFragment;

    /**
     * Built in initFragments in tab order, so its indices match mViews and the positions used by
     * setWhichFragmentShow.
     */
    private List<Fragment> mFragments = null;

    /**
     * Tracks the torch state only on API 23 and up, where the camera2 torch API leaves nothing to
     * query; older devices read the flash mode from mCamera instead.
     */
    private boolean mFlashLightOpen;

    private CameraManager manager;



    private FragmentManager fragmentManager;

    /**
     * Legacy camera held open while the torch is on below API 23; null whenever the torch is off.
     */
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSwipeBackEnable(false);



        // initView must run before initFragments and before any event arrives, because the event
        // handlers and guides index mViews and call into mScanFragment.
        initView();
        initReceiver();
        initPreference();
        initPermission();
        initFragments(0, savedInstanceState);
        getFirmwareVersion();
        // The handler is created before EventBus registration, because Bluetooth event 5 posts to
        // mHandler as soon as events can arrive.
        mHandler = new Handler();
        EventBus.getDefault().register(this);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        System.out.println("width-display :" + displayMetrics.widthPixels);
        System.out.println("height-display :" + displayMetrics.heightPixels);
    }

    /**
     * Listens for ACL disconnects and adapter state changes; BlueToothReceiver presumably turns
     * these into the BlueToothEvent ids handled below. The receiver is unregistered in onDestroy.
     */
    private void initReceiver() {
        mReceiver = new BlueToothReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }

    private void initPermission() {
        getPermission(123,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void initPreference() {
        PreferencesUtil.init(this);
    }


    /**
     * dismiss Text Loading Dialog
     */
    private void dismissTextLoadingDialog() {
        if (mTextLoadingDialog != null && mTextLoadingDialog.isShowing()) {
            mTextLoadingDialog.dismiss();
        }
    }

    /**
     * show Text Loading Dialog
     */
    private void showTextLoadingDialog(final String text) {
        // A retry dialog left open would sit on top of the loading text, so it is closed first.
        if (mRetryDialog != null && mRetryDialog.isShowing()) {
            mRetryDialog.dismiss();
        }

        if (mTextLoadingDialog == null) {
            mTextLoadingDialog = new TextLoadingDialog(this,
                    "");
        }

        // The listener is replaced on every call. Cancelling the loading text stops the Bluetooth
        // service and ends the protocol search, so a later checkProtocol can start a new one; with
        // no service bound, mIsChecking stays set.
        mTextLoadingDialog.setOnCancelListener(new TextLoadingDialog.OnCancelListener() {
            @Override
            public void onCancelListener() {
                if (mService != null) {
                    mService.stopBTService();
                    mIsChecking = false;
                }
            }
        });

        mTextLoadingDialog.setText(text);
        if (!mTextLoadingDialog.isShowing()) {
            mTextLoadingDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On return to the screen, a link with no stored protocol (default -1) gets an ATZ job
        // queued and drops back to the protocol-not-selected state. This is skipped while a search
        // is already running.
        if (mConnectStatus == CONNECT_AND_PROTOCOL_SELECT || mConnectStatus == CONNECT_BUT_PROTOCOL_NOT_SELECT) {

            int position = (int) PreferencesUtil.get(this,
                    "protocol", -1);
            if (position == -1 && !mIsChecking) {
                mConnectStatus = CONNECT_BUT_PROTOCOL_NOT_SELECT;
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ")));
            }
        }
    }

    public IObdService getService() {
        return mService;
    }

    @Override
    protected void onServiceConnect() {
        if (mRetryDialog != null && mRetryDialog.isShowing()) {
            mRetryDialog.dismiss();
        }

        LogUtil.e("onServiceConnect");
        // Passing true lets checkBluetooth start the connection right away when the adapter is on
        // and nothing is linked yet.
        checkBluetooth(true);

    }

    public void playVoice(int soundId) {
        // Plays at full left and right volume with priority 0, no looping and normal rate. The
        // soundId must be a sample id returned by the SoundPool loads in initView; those returns
        // are not kept, so callers pass fixed ids.
        mSoundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * Starts the protocol search at number 1; returns at once if a search is running, so duplicate
     * link events do not start parallel chains.
     */
    public void checkProtocol() {

        if (mIsChecking) {
            return;
        }


        mIsChecking = true;
        showTextLoadingDialog(getString(R.string.checking_protocol));
        selectProtocol(1);
    }

    /**
     * One step of the search chain. It queues a select-protocol job, then after 500 ms a 0100
     * probe, and a reply containing 4100 moves on to getVin. Any other reply calls this method
     * again with position + 1 from inside the callback, so the chain is a series of callbacks
     * rather than stack recursion. Positions 1 to 12 are tried, sent as hex text: position 10
     * becomes "a" and 12 becomes "c". Reaching 13 (0x0d) ends the search with a not-found toast.
     */
    private void selectProtocol(final int position) {
        if (position >= 0x0d) {
            dismissTextLoadingDialog();
            ToastUtil.showToast(this, getString(R.string.not_found_protocol));
            mIsChecking = false;
            return;
        }

        String protocol = Integer.toHexString(position);

        mService.addJobToQueue(new ObdCommandJob(new SelectProtocolObdCommand2(protocol),
                new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand obdCommand) {
                        // The 500 ms delay between selecting the protocol and sending the probe is
                        // kept on mHandler, so the probe is queued from the main thread.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("0100"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand obdCommand) {
                                        String result = obdCommand.getFormattedResult();

                                        if (result.contains("4100")) {
                                            getVin(position);
                                        } else {
                                            selectProtocol(position + 1);
                                        }
                                    }
                                }));
                            }
                        }, 500);
                    }
                }));

    }

    /**
     * Fetches the newest firmware version once at startup with an empty form body. Only a code-0
     * reply with at least one data entry is stored, taking the first entry's version under
     * firmware_version, which voice status 23 compares against. Errors are ignored, so the stored
     * value or the default "0" remains.
     */
    private void getFirmwareVersion() {
        Map<String, String> map = new HashMap<>();
        OkHttpClientManager.postAsyn("https://diag-service.example/api/public/faslink/firmware/upgrade", map, new OkHttpClientManager.ResultCallback<UpgradeResponse>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(UpgradeResponse response) {
                if (response.getCode() == 0 && response.getData().size() > 0) {
                    String latestVersion = response.getData().get(0).getVersion();
                    PreferencesUtil.put(mContext, "firmware_version",latestVersion);
                }
            }
        });
    }

    /**
     * Runs only after a protocol passed the probe. The order is: ask the server for model data,
     * store the winning protocol number (read back in onResume), switch to the ready state, then
     * record the VIN locally and remotely.
     */
    private void getVin(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new VinObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String vin = ((VinObdCommand) obdCommand).getFormattedResult();

                getModelAndYear(vin);
                PreferencesUtil.put(MainActivity.this, "protocol", position);
                connectFinish();
                updateVin(vin);
            }
        }));
    }

    private void updateVin(String vin) {
        // A NODATA reply from the VIN command means no VIN was read, so nothing is stored or sent.
        if (!"NODATA".equals(vin)) {
            // With ^ and $ anchors, find only succeeds when the whole VIN is letters and digits;
            // an empty string fails because + needs at least one character.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
            Matcher matcher = pattern.matcher(vin);
            if (matcher.find()) {
                // A bean with the literal text "null" for model, make and year is set straight
                // away; the getModelAndYear response, when it arrives, sets a new bean with real
                // values.
                VinBean vinBean = new VinBean(vin, "null", "null", "null");
                FlApplication.sInstance.setVin(vinBean);
                PreferencesUtil.put(this, "vin", vin);
                Map<String, String> map = new HashMap<>();
                String str = CommUtils.getIPAddress(mContext) + "#" + vin + "#" + UpdateHelper.getVersionName();
                map.put("setstr", DesUtil.encrypt(str));
                OkHttpClientManager.postAsyn("https://diag-service.example/api/public/index/appconfig/setapp", map,
                        new OkHttpClientManager.ResultCallback<BaseResponse>() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(BaseResponse response) {
                                response.getCode();
                            }
                        });
            }
        }
    }

    private void getModelAndYear(final String vin) {
        // Skips empty and NODATA results, so only a real VIN is looked up. On an error reply the
        // callback does nothing, leaving the placeholder bean from updateVin in place.
        if (!TextUtils.isEmpty(vin) && !"NODATA".equals(vin)) {
            Map<String, String> map = new HashMap<>();
            map.put("vin", vin);
            OkHttpClientManager.postAsyn("https://diag-service.example/api/public/faslink/vin/info/method/simple", map, new OkHttpClientManager.ResultCallback<ModelResponse>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(ModelResponse response) {
                    String model = response.getModel();
                    String make = response.getMake();
                    String year = response.getYear();

                    VinBean vinBean = new VinBean(vin, model, make, year);
                    FlApplication.sInstance.setVin(vinBean);
                }
            });
        }
    }

    /**
     * Marks the end of a successful search: it clears the guard, sets the ready state, hides the
     * loading text and switches the scan tab's connect background on.
     */
    private void connectFinish() {
        mIsChecking = false;
        ToastUtil.showToast(mContext, getString(R.string.choose_protocol_success));
        mConnectStatus = CONNECT_AND_PROTOCOL_SELECT;
        dismissTextLoadingDialog();
        mScanFragment.setConnectBg(true);
    }

    private void initView() {
        mViews = new View[3];
        mViews[0] = findViewById(R.id.fl_scan_main_activity);
        mViews[1] = findViewById(R.id.fl_live_main_activity);
        mViews[2] = findViewById(R.id.fl_more_main_activity);

        // Tab 0 (scan) starts selected, matching mCurrentPage's default of 0 and the fragment
        // shown by initFragments(0, ...).
        mViews[0].setSelected(true);

        mViews[0].setOnClickListener(this);
        mViews[1].setOnClickListener(this);
        mViews[2].setOnClickListener(this);
        // Up to three streams mix at once. The three clips load in order, and playVoice(1), (2)
        // and (3) in the event handlers refer to them by those sample ids.
        mSoundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
        mSoundPool.load(this, R.raw.music, 1);
        mSoundPool.load(this, R.raw.bdspeech_recognition_start, 1);
        mSoundPool.load(this, R.raw.bdspeech_speech_end, 1);
    }


    private void initFragments(int whichFragment, Bundle savedInstanceState) {//初始化fragment

        fragmentManager = getSupportFragmentManager();
        // After recreation, the fragment manager has already restored the tagged fragments;
        // looking them up by tag stops a second copy of each from being added on top.
        if (null != savedInstanceState) {
            mScanFragment = (ScanFragment) fragmentManager.findFragmentByTag(TAG_SCAN_FRAGMENT);
            mLiveFragment = (LiveFragment) fragmentManager.findFragmentByTag(TAG_LIVE_FRAGMENT);
            mMoreFragment = (MoreFragment) fragmentManager.findFragmentByTag(TAG_MORE_FRAGMENT);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mFragments = new ArrayList<>();

        // New fragments are added only when the lookup found none, but every fragment goes into
        // mFragments either way, so the list always holds exactly three entries in tab order.
        if (null == mScanFragment) {
            mScanFragment = new ScanFragment();
            fragmentTransaction.add(R.id.fl_main_activity, mScanFragment, TAG_SCAN_FRAGMENT);
        }
        mFragments.add(mScanFragment);

        if (null == mLiveFragment) {
            mLiveFragment = new LiveFragment();
            fragmentTransaction.add(R.id.fl_main_activity, mLiveFragment, TAG_LIVE_FRAGMENT);
        }
        mFragments.add(mLiveFragment);

        if (null == mMoreFragment) {
            mMoreFragment = new MoreFragment();
            fragmentTransaction.add(R.id.fl_main_activity, mMoreFragment, TAG_MORE_FRAGMENT);
        }
        mFragments.add(mMoreFragment);

        // Shows only the requested fragment and hides the rest. The commit allows state loss
        // because this runs from onCreate, where a restored state may already be saved.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == whichFragment){
                fragmentTransaction.show(mFragments.get(i));
            }else{
                fragmentTransaction.hide(mFragments.get(i));
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The new tab is selected before the old one is cleared. A same-page call would end up
     * deselected, which setWhichFragmentShow prevents by returning early.
     */
    public void setIndicator(int page) {
        mViews[page].setSelected(true);
        mViews[mCurrentPage].setSelected(false);
        mCurrentPage = page;
    }


    //显示fragment
    public void setWhichFragmentShow(int fragmentPositon) {
        // Tapping the already selected tab does nothing, which keeps setIndicator from clearing
        // the only selected view.
        if (fragmentPositon == mCurrentPage)
            return;
        if (null == fragmentManager)
            fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        setIndicator(fragmentPositon);
        // show and hide are issued only when the fragment is added and not already in the wanted
        // state, so no redundant operations enter the transaction.
        for (int i = 0; i < mFragments.size(); i++) {
            if (fragmentPositon == i) {
                Fragment fragment = mFragments.get(i);
                if (fragment.isAdded() && fragment.isHidden()) {
                    fragmentTransaction.show(fragment);
                }
            } else {
                Fragment fragment = mFragments.get(i);
                if (fragment.isAdded() && !(fragment.isHidden())) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        fragmentTransaction.commit();
    }

    public int getConnectStatus() {
        return mConnectStatus;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_live_main_activity:
                setWhichFragmentShow(1);
                break;
            case R.id.fl_more_main_activity:
                setWhichFragmentShow(2);
                break;
            case R.id.fl_scan_main_activity:
                setWhichFragmentShow(0);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEvent blueToothEvent) {

        switch (blueToothEvent.getId()) {
            // Event 4 drops the link. The disconnect sound and the cleared PID list apply only if
            // the link was fully ready. checkBluetooth(false) then refreshes the connect
            // background without reconnecting.
            case 4: {
                if (mConnectStatus == CONNECT_AND_PROTOCOL_SELECT) {
                    playVoice(1);
                    FlApplication.sInstance.setSupportedPids(null);
                }
                mConnectStatus = NOT_CONNECT;
                dismissTextLoadingDialog();
                if (mService != null)
                    mService.stopBTService();
                checkBluetooth(false);
                break;
            }
            // Event 3 clears the cached PIDs and stops the service but leaves mConnectStatus
            // unchanged; here mService is used without a null check.
            case 3: {
                FlApplication.sInstance.setSupportedPids(null);
                mService.stopBTService();
                break;
            }
            // Event 2 marks a failed link. The retry dialog is built once and reused; pressing OK
            // calls checkBluetooth(true), which starts a fresh connection.
            case 2: {
                mConnectStatus = NOT_CONNECT;
                dismissTextLoadingDialog();
                stopConnection();
                if (mRetryDialog == null) {
                    mRetryDialog = new CommonDialog(mContext, getString(R.string.obd_connect_fail));
                    mRetryDialog.setClickListener(new CommonDialog.ClickListener() {
                        @Override
                        public void onClick(boolean isOk) {
                            if (isOk) {
                                checkBluetooth(true);
                            }
                        }
                    });
                    mRetryDialog.setText(getString(R.string.retry), true);
                }
                if (!mRetryDialog.isShowing()) {
                    mRetryDialog.show();
                }
                break;
            }
            // Event 6 asks the user to enable Bluetooth and shows the scan tab as not connected.
            case 6: {
                showOpenBlueToothDialog();
                mScanFragment.setConnectBg(false);
                break;
            }
            // Event 5 re-checks after one second so the adapter can settle before a connection is
            // started.
            case 5:{
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkBluetooth(true);
                    }
                },1000);
                break;
            }
            // Event 0 only shows the connecting text; the cancel listener set there lets the user
            // abort by stopping the service.
            case 0:{
                showTextLoadingDialog(getString(R.string.starting_obd_connection));
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        mHandler.removeMessages(0);
        // dismissDialog comes from the base class. The loading dialog is closed here as well, so
        // no window outlives the activity.
        dismissDialog();
        dismissTextLoadingDialog();
        mConnectStatus = NOT_CONNECT;

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        EventBus.getDefault().unregister(this);
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        // Releases the legacy camera if the torch was left on below API 23; on newer devices
        // mCamera stays null and this does nothing.
        closeLight();
        super.onDestroy();
    }

    private void showOpenBlueToothDialog() {
        if (mBluetoothDialog == null) {
            mBluetoothDialog = new CommonDialog(mContext, getString(R.string.whether_to_open_bluetooth));
            mBluetoothDialog.setClickListener(new CommonDialog.ClickListener() {
                @Override
                public void onClick(boolean isOk) {
                    if (isOk) {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        // Enabling runs only on confirm and only if the adapter is still off,
                        // since the user may have turned it on while the dialog was open.
                        if (!adapter.isEnabled()) {
                            adapter.enable();
                        }
                    }
                }
            });
        }

        if (!mBluetoothDialog.isShowing()) {
            mBluetoothDialog.show();
        }
    }


    /**
     * Works out whether Bluetooth is usable and updates the scan tab's connect background. A
     * connection starts only when the adapter exists and is on, the service is bound, nothing is
     * linked yet and isStart is true. A missing adapter shows a toast, and a disabled one shows
     * the enable dialog. Every path ends with setConnectBg, so mScanFragment must already exist.
     */
    public void checkBluetooth(boolean isStart) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            mIsBluetoothEnable = false;
            ToastUtil.showToast(this, getString(R.string.the_device_does_not_support_bluetooth));
        } else {
            mIsBluetoothEnable = true;
            if (!adapter.isEnabled()) {
                mIsBluetoothEnable = false;
                showOpenBlueToothDialog();
            }
        }


        if (mIsBluetoothEnable) {
            if (mService != null) {

                if (mConnectStatus != CONNECT_AND_PROTOCOL_SELECT &&
                        mConnectStatus != CONNECT_BUT_PROTOCOL_NOT_SELECT) {
                    mScanFragment.setConnectBg(false);
                    if (isStart) {
                        startConnection();
                    }
                } else {
                    mScanFragment.setConnectBg(true);
                }
            } else {
                mScanFragment.setConnectBg(false);
            }
        } else {
            mScanFragment.setConnectBg(false);
        }
    }


    private void startConnection() {
        LogUtil.d("Starting the connection..");
        if (mService != null) {
            mService.startBTService();
        }
    }


    private void stopConnection() {
        LogUtil.d("Stopping the connection..");
        if (mService != null) {
            mService.stopBTService();
        }
    }

    /**
     * Relaunches the app's entry activity with CLEAR_TOP and then kills this process, so
     * everything starts again from a clean process.
     */
    private void restartApplication() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        switch (event.getId()) {
            case 1: {
                restartApplication();
                break;
            }
            case 6: {
                playVoice(3);
                break;
            }
            case 5: {
                playVoice(2);
                break;
            }
            // Common event 2 means the adapter link is up. The state becomes protocol-not-selected
            // and the protocol search starts.
            case 2: {
                mConnectStatus = CONNECT_BUT_PROTOCOL_NOT_SELECT;
                mScanFragment.setConnectBg(true);
                checkProtocol();
                break;
            }
            // Common event 4 works as a toggle: any state other than NOT_CONNECT is dropped and
            // the service stopped, while NOT_CONNECT starts a connection attempt.
            case 4: {
                if (mConnectStatus != NOT_CONNECT) {
                    mConnectStatus = NOT_CONNECT;
                    mService.stopBTService();
                } else {
                    checkBluetooth(true);
                }
                break;
            }
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing status extra defaults to 0, which no case in setVoiceResult handles, so
        // nothing happens. The 500 ms delay gives the activity time to come back to the front
        // before acting.
        final int status = intent.getIntExtra("status", 0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVoiceResult(status);
            }
        }, 500);
    }

    private void setVoiceResult(int status) {

        // This first switch only gates commands that need the car. For statuses 2, 3, 7 and 13 to
        // 16, a missing link shows a toast and a link without a protocol restarts the search; only
        // the ready state reaches the second switch.
        switch (status) {
            case 2:
            case 3:
            case 7:
            case 13:
            case 14:
            case 15:
            case 16: {
                if (mConnectStatus == NOT_CONNECT || mConnectStatus == CONNECTING) {
                    ToastUtil.showToast(this, R.string.obd_is_not_connect);
                    return;
                }
                if (mConnectStatus == CONNECT_BUT_PROTOCOL_NOT_SELECT) {
                    checkProtocol();
                    return;
                }
                break;
            }

        }


        switch (status) {
            case 1: {
                startActivity(new Intent(this, VehicleInfoActivity.class));
                break;
            }
            case 2: {
                startActivity(new Intent(this, SmogCheckActivity.class));
                break;
            }
            case 3: {
                startActivity(new Intent(this, BatteryActivity.class));
                break;
            }
            case 4: {
                // Statuses 4, 5, 6, 10 and 25 map to checkDb positions 1, 2, 3, 4 and 5, which
                // load a bundled database before opening their screen.
                checkDb(1);
                break;
            }
            case 5: {
                checkDb(2);
                break;
            }
            case 6: {
                checkDb(3);
                break;
            }
            case 7: {
                startActivity(new Intent(this, ReadCodesActivity.class));
                break;
            }

            case 8: {
                finish();
                break;
            }
            case 9: {
                setFlashLight();
                break;
            }
            case 10: {
                checkDb(4);
                break;
            }
            case 11: {
                startActivity(new Intent(this, MaintenanceActivity.class));
             break;
            }
            case 12: {
                ConnectActivity.actStart(this, mConnectStatus);
                break;
            }
            case 13: {
                startActivity(new Intent(this, FreezeFrameActivity.class));
                break;
            }
            case 14: {
                startActivity(new Intent(this, O2SensorActivity.class));
                break;
            }
            case 15: {
                startActivity(new Intent(this, Mode6Activity.class));
                break;
            }
            case 16: {
                startActivity(new Intent(this, MilStatusActivity.class));
                break;
            }
            case 17: {
                startActivity(new Intent(this, DtcLookupActivity.class));
                break;
            }
            case 18: {
                startActivity(new Intent(this, SavedReportActivity.class));
                break;
            }
            case 19: {
                startActivity(new Intent(this, LiveSettingActivity.class));
                break;
            }
            case 20: {
                WebViewActivity.actStart(this, "https://diag-service.example/rule/manual");
                break;
            }
            case 21: {
                startActivity(new Intent(this, ContactActivity.class));
                break;
            }
            case 22: {
                startActivity(new Intent(this, RateActivity.class));
                break;
            }
            case 23: {
                // The device version is the stored device name with a fixed prefix and "-V"
                // removed. For example, a name of prefix + "-V2.1" gives "2.1", and an empty
                // result falls back to "0". The upgrade screen opens only when
                // UpdateHelper.compareVersion returns a positive value for the stored latest
                // version against it.
                String currentVersion = (String) PreferencesUtil.get(this, "device_name", "");
                String newVersion = "0";
                String latestVersion = (String)PreferencesUtil.get(this, "firmware_version", "0");

                newVersion = currentVersion.replace("Belbelor", "");
                newVersion = newVersion.replace("-V","");
                if(TextUtils.isEmpty(newVersion))
                {
                    newVersion = "0";
                }

                int result = UpdateHelper.compareVersion(latestVersion,newVersion);

                if(result>0)
                {
                    UpGradeActivity.actStart(this, latestVersion, newVersion);
                }else{
                    ToastUtil.showToast(this, getString(R.string.is_latest_version));
                }

                break;
            }
            case 24: {
                startActivity(new Intent(this, SettingActivity.class));
                break;
            }
            case 25:{
                checkDb(5);
                break;
            }
        }

    }

    private void setFlashLight() {

        // From API 23 the torch is switched through CameraManager on camera id "0" without opening
        // the camera. mFlashLightOpen flips only if setTorchMode did not throw, so a failure
        // leaves the tracked state unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    manager.setTorchMode("0", !mFlashLightOpen);
                    mFlashLightOpen = !mFlashLightOpen;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Below API 23 the torch state is read from the open legacy camera; with no camera
            // open, isFlashlightOn reports false and the torch is opened.
            if(isFlashlightOn()) {
                closeLight();
                mCamera = null;
            }
            else {
                openLight();
            }
        }
    }

    public boolean isFlashlightOn() {
        try {
            // A null mCamera or a null flash mode throws here, and the catch turns either into
            // false.
            return mCamera.getParameters().getFlashMode()
                    .equals(Camera.Parameters.FLASH_MODE_TORCH);
        } catch (Exception e) {
            return false;
        }
    }

    public void openLight() {
        try {
                LogUtil.d("camera打开");
                // Camera.open can throw when the camera is busy or not permitted; mCamera then
                // stays null and the torch setup below is skipped.
                mCamera = Camera.open();
        } catch (Exception e) {
            LogUtil.d("Camera打开有问题");
        }
        if (mCamera != null) {
            // On the legacy API the torch mode is applied to a camera that has preview started.
            mCamera.startPreview();
            Camera.Parameters mParameters = mCamera.getParameters();
            // 开启
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(mParameters);
            LogUtil.d("闪光灯打开");
        }
    }

    public void closeLight() {
        if (mCamera != null) {
            LogUtil.d("closeCamera()");
            // Turns the flash off and stops the preview before releasing. mCamera is set to null
            // so isFlashlightOn and onDestroy see the torch as off.
            Camera.Parameters mParameters = mCamera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void checkDb(final int position) {
        // Positions 1 and 2 share tpmsreset.bin and differ only in the screen opened, light reset
        // for 1 and TPMS reset for 2. Each branch posts to the UI thread so starting an activity
        // or showing a toast happens there, whatever thread FileUtils calls back on. Positions
        // outside 1 to 5 do nothing.
        if (position == 1 || position == 2) {
            FileUtils.initDatabase("tpmsreset.bin", R.raw.tpmsreset, new FileUtils.Callback() {
                @Override
                public void onResult(final boolean success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success && position == 1) {
                                LightResetActivity.actStart(MainActivity.this, 1L, getString(R.string.light_reset));
                            } else if (success) {
                                TpmsResetActivity.actStart(MainActivity.this, 1L, getString(R.string.tpms_reset));
                            } else {
                                ToastUtil.showToast(MainActivity.this, getString(R.string.db_load_fail));
                            }
                        }
                    });
                }
            });

        } else if (position == 3) {
            FileUtils.initDatabase("oilreset.bin", R.raw.oilreset, new FileUtils.Callback() {
                @Override
                public void onResult(final boolean success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                OilResetActivity.actStart(MainActivity.this, "", "", 1);
                            } else {
                                ToastUtil.showToast(MainActivity.this, getString(R.string.db_load_fail));
                            }
                        }
                    });
                }
            });

        } else if (position == 4) {
            FileUtils.initDatabase("brake.bin", R.raw.brake, new FileUtils.Callback() {
                @Override
                public void onResult(final boolean success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                BrakeActivity.actStart(MainActivity.this, "", 1);
                            } else {
                                ToastUtil.showToast(MainActivity.this, getString(R.string.db_load_fail));
                            }
                        }
                    });
                }
            });
        }else if (position == 5) {
            FileUtils.initDatabase("key.bin", R.raw.key, new FileUtils.Callback() {
                @Override
                public void onResult(final boolean success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                KeyActivity.actStart(MainActivity.this, "", "", 1);
                            } else {
                                ToastUtil.showToast(MainActivity.this, getString(R.string.db_load_fail));
                            }
                        }
                    });
                }
            });
        }
    }


    public void showScanGuide(View connectBtn) {
        // Each call builds a new helper with three pages: the connect button, then the live tab
        // and the more tab, offset 20 dp and -40 dp horizontally. The pages are added in the order
        // they are shown.
        mGuideHelper = new GuideHelper(this);
        GuideHelper.TipData tipData = new GuideHelper.TipData(R.mipmap.scan_guide_1, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, connectBtn);
        tipData.setLocation(MeasureUtil.dipToPix(this, 20), 0);
        mGuideHelper.addPage(tipData);

        tipData = new GuideHelper.TipData(R.mipmap.scan_guide_2, Gravity.TOP
                | Gravity.CENTER_HORIZONTAL, mViews[1]);
        mGuideHelper.addPage(tipData);

        tipData = new GuideHelper.TipData(R.mipmap.scan_guide_3, Gravity.TOP
                | Gravity.CENTER_HORIZONTAL, mViews[2]);
        tipData.setLocation(-MeasureUtil.dipToPix(this, 40), 0);
        mGuideHelper.addPage(tipData);
        mGuideHelper.show(false);
    }

    public void showLiveGuide(View liveDataSetBtn, View freezeBtn) {
        // Two pages: the live data settings button, then the freeze frame button, both anchored
        // below their view.
        mGuideHelper = new GuideHelper(this);
        GuideHelper.TipData tipData = new GuideHelper.TipData(R.mipmap.live_guide1, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, liveDataSetBtn);
        mGuideHelper.addPage(tipData);
        tipData = new GuideHelper.TipData(R.mipmap.live_guide2, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, freezeBtn);
        mGuideHelper.addPage(tipData);
        mGuideHelper.show(false);
    }
}
