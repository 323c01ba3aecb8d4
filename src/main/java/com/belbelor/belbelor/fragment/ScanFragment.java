/*
 * Shows the scanner's home screen as a grid of feature tiles that can be reordered, plus a connect
 * button. The tile order is read from preferences as tile numbers, and each number becomes a
 * ScanBean that is handed to the grid's adapter. A tap looks up the tile number in the tapped slot
 * and checks the host's connection status for tiles that need the vehicle link. It then opens a
 * feature screen or toggles the flashlight. The flashlight uses CameraManager torch mode on API 23
 * and up, and below that a Camera held open, which onDestroy releases. The host's home guide is
 * shown the first time the fragment is visible with tips enabled.
 */
package com.belbelor.belbelor.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belbelor.belbelor.Bean.ScanBean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BatteryActivity;
import com.belbelor.belbelor.activity.ConnectActivity;
import com.belbelor.belbelor.activity.DesignatedCarActivity;
import com.belbelor.belbelor.activity.DtcLookupActivity;
import com.belbelor.belbelor.activity.FreezeFrameActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.MaintenanceActivity;
import com.belbelor.belbelor.activity.MilStatusActivity;
import com.belbelor.belbelor.activity.Mode6Activity;
import com.belbelor.belbelor.activity.O2SensorActivity;
import com.belbelor.belbelor.activity.ReadCodesActivity;
import com.belbelor.belbelor.activity.SavedReportActivity;
import com.belbelor.belbelor.activity.SmogCheckActivity;
import com.belbelor.belbelor.activity.VehicleInfoActivity;
import com.belbelor.belbelor.adapter.ScanAdapter;
import com.belbelor.belbelor.utils.LogUtil;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.DragSortGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描主页
 */
public class ScanFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView mTvConnect;
    private DragSortGridView mGv;
    private List<ScanBean> mData;
    private ScanAdapter mAdapter;
    /**
     * Torch state as last set through CameraManager. Only the API 23 and up path reads or flips
     * it.
     */
    private boolean mFlashLightOpen;//是否开启手电筒
    /**
     * Camera held open by the pre-API-23 torch path. It is null when no camera is held.
     */
    private Camera mCamera;
    private CameraManager manager;
    private MainActivity mActivity;
    /**
     * True while the fragment is hidden through hide/show. onResume checks it to hold back the
     * guide.
     */
    private boolean mIsHidden;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        initView(view);
        // The host must be MainActivity, or the cast throws. Setting it after initView works
        // because initView uses only getActivity, and mActivity is read only from callbacks that
        // run later.
        mActivity = (MainActivity) getActivity();
        return view;

    }



    private void initView(View root) {
        mTvConnect = root.findViewById(R.id.tv_connect_scan_fragment);
        mTvConnect.setOnClickListener(this);
        mGv = root.findViewById(R.id.gv_scan_fragment);
        // A long press starts a drag so the user can reorder tiles. After that, a grid slot and a
        // tile number can differ.
        mGv.setDragModel(DragSortGridView.DRAG_BY_LONG_CLICK);
        mGv.setOnItemClickListener(this);
        mData = new ArrayList<>();
        // Fills mData before the adapter is built, so the adapter starts with the full tile list.
        setData();
        mAdapter = new ScanAdapter(getActivity(), mData);
        mGv.setAdapter(mAdapter);
    }


    /**
     * 显示数据
     */
    private void setData() {
        // The tile order is stored as tile numbers joined by "-", and the default is tiles 1 to 13
        // in order. Each token goes to Integer.parseInt, so a non-numeric or empty token throws
        // NumberFormatException. A repeated number gives a repeated tile.
        String scanData = (String) PreferencesUtil.get(getActivity(), "scan_data1", "1-2-3-4-5-6-7-8-9-10-11-12-13");
        // The test is on the substring, so a stored order without tile 13, such as "1-2-...-12",
        // gets "-13" appended and the designated-car tile still appears.
        if (!scanData.contains("13")) scanData += "-13";
        String[] split = scanData.split("-");
        for (String s : split) {
            // With the default string, the twelfth token "12" has no case of its own in
            // getScanBean, so it becomes the flashlight tile.
            int position = Integer.parseInt(s);
            mData.add(getScanBean(position));
        }
    }

    /**
     * Maps a tile number to its title and icon. Any number other than 1 to 11 and 13 becomes the
     * flashlight tile. The number is stored in the bean so that clicks dispatch by tile, not by
     * grid slot.
     */
    private ScanBean getScanBean(int position) {
        ScanBean scanBean;
        switch (position) {
            case 1:
                scanBean = new ScanBean(getString(R.string.trouble_codes), R.mipmap.home_read_code, position);
                break;
            case 2:
                scanBean = new ScanBean(getString(R.string.mil_status), R.mipmap.home_mil_status, position);
                break;
            case 3:
                scanBean = new ScanBean(getString(R.string.freeze_frame), R.mipmap.home_freeze_frame, position);
                break;
            case 4:
                scanBean = new ScanBean(getString(R.string.smog_check), R.mipmap.home_smog_check, position);
                break;
            case 5:
                scanBean = new ScanBean(getString(R.string.o2_sensor), R.mipmap.home_o2_sensor, position);
                break;
            case 6:
                scanBean = new ScanBean(getString(R.string.mode6), R.mipmap.home_mode6, position);
                break;
            case 7:
                scanBean = new ScanBean(getString(R.string.vehicle_info), R.mipmap.home_vehicle_info, position);
                break;
            case 8:
                scanBean = new ScanBean(getString(R.string.battery_test), R.mipmap.home_battery_test, position);
                break;
            case 9:
                scanBean = new ScanBean(getString(R.string.saved_reports), R.mipmap.home_saved_reports, position);
                break;
            case 10:
                scanBean = new ScanBean(getString(R.string.maintenance), R.mipmap.home_maintenance, position);
                break;
            case 11:
                scanBean = new ScanBean(getString(R.string.dtc_lookup), R.mipmap.home_dtc, position);
                break;
            case 13:
                scanBean = new ScanBean(getString(R.string.designated_car), R.mipmap.home_designated_car, position);
                break;
            default:
                scanBean = new ScanBean(getString(R.string.flash_light), R.mipmap.home_light, position);
                break;
        }
        return scanBean;
    }

    /**
     * Switches the connect button image to match the link state. It uses mTvConnect, so it only
     * works after onCreateView has run.
     */
    public void setConnectBg(boolean isConnected) {
        if (isConnected) {
            mTvConnect.setBackgroundResource(R.mipmap.home_vci_ok);
        } else {
            mTvConnect.setBackgroundResource(R.mipmap.home_vci_no);
        }
    }



    /**
     * Shows the home guide at most once. Both the global tips_on switch and the tip_home flag must
     * be true, and tip_home is then stored as false so later calls do nothing.
     */
    private void showTip() {
        boolean isTipOn = (boolean) PreferencesUtil.get(mActivity, "tips_on", true);
        if (isTipOn && (boolean) PreferencesUtil.get(mActivity, "tip_home", true)) {
            mActivity.showScanGuide(mTvConnect);
            PreferencesUtil.put(mActivity, "tip_home", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment toggled with hide/show still gets onResume while hidden. The guide waits
        // until onHiddenChanged reports the fragment visible.
        if (mIsHidden){
            return;
        }
        showTip();
    }

    @Override
    public void onDestroy() {
        // Releases the pre-API-23 camera, if one is held, before the fragment goes away.
        CloseLight();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        mIsHidden = hidden;
        if (!mIsHidden){
            showTip();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_connect_scan_fragment) {
            // Passes the host's current connection status on to ConnectActivity.
            ConnectActivity.actStart(mActivity, mActivity.getConnectStatus());
        }
    }

    /**
     * 手电筒
     */
    private void setFlashLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Camera id "0" is passed as is. The flag flips only after setTorchMode
                    // returns, so a failure caught below leaves it unchanged.
                    manager.setTorchMode("0", !mFlashLightOpen);
                    mFlashLightOpen = !mFlashLightOpen;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Below API 23 the torch stays lit only while the old Camera is held open. Turning it
            // off releases the camera.
            if (isFlashlightOn()) {
                CloseLight();
                mCamera = null;
            } else {
                OpenLight();
            }
        }

    }

    /**
     * Reads the held Camera's flash mode. With no camera held, the null access throws and is
     * caught, so the result is false, as for any other failure.
     */
    public boolean isFlashlightOn() {
        boolean open;
        try {
            String flashmode = mCamera.getParameters().getFlashMode();
            open = flashmode.equals(Parameters.FLASH_MODE_TORCH);
        } catch (Exception e) {
            open = false;
        }
        return open;
    }

    //打开
    public void OpenLight() {
        try {
            LogUtil.d("camera打开");
            // If opening fails, mCamera keeps its earlier value, and the block below is skipped
            // when that value is null.
            mCamera = Camera.open();
        } catch (Exception e) {
            LogUtil.d("Camera打开有问题");
        }
        if (mCamera != null) {
            // Preview is started on this Camera before its flash mode is switched to torch.
            mCamera.startPreview();
            Parameters mParameters = mCamera.getParameters();
            mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(mParameters);
            LogUtil.d("闪光灯打开");
        }
    }

    //关闭
    public void CloseLight() {
        if (mCamera != null) {
            LogUtil.d("closeCamera()");
            Parameters mParameters = mCamera.getParameters();
            mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
            mCamera.stopPreview();
            // Releasing the camera and nulling the field make a second call a no-op and let
            // OpenLight open the camera again.
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the grid slot, but the bean's stored tile number decides the action, so a
        // dragged tile still opens its own screen. For example, tile 11 moved to slot 0 still
        // opens DtcLookupActivity.
        int scanItem = mData.get(position).getPosition();
        // Tiles 1, 3 to 7 and 9 need a link: status 3 or 4 shows a toast, and status 2 runs
        // checkProtocol instead of opening the screen. Tile 2 is blocked only on 3 or 4. Tiles 8,
        // 10, 11, 13 and the flashlight never check.
        if (scanItem < 10 && scanItem != 8 && scanItem != 2) {
            int connectStatus = mActivity.getConnectStatus();
            // OBD not connected
            if (connectStatus == 4 || connectStatus == 3) {
                ToastUtil.showToast(mActivity, R.string.obd_is_not_connect);
                return;
            } else if (connectStatus == 2) {
                mActivity.checkProtocol();
                return;
            }
        } else if (scanItem == 2) {
            //不能查询，仅提示连接OBD。
            int connectStatus = mActivity.getConnectStatus();
            if (connectStatus == 4 || connectStatus == 3) {
                ToastUtil.showToast(mActivity, R.string.obd_is_not_connect);
                return;
            }
        }
        Intent intent;
        switch (scanItem) {
            case 1:
                intent = new Intent(mActivity, ReadCodesActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(mActivity, MilStatusActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(mActivity, FreezeFrameActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(mActivity, SmogCheckActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(mActivity, O2SensorActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(mActivity, Mode6Activity.class);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(mActivity, VehicleInfoActivity.class);
                startActivity(intent);
                break;
            case 8:
                intent = new Intent(mActivity, BatteryActivity.class);
                startActivity(intent);
                break;
            case 9:
                intent = new Intent(mActivity, SavedReportActivity.class);
                startActivity(intent);
                break;
            case 10:
                intent = new Intent(mActivity, MaintenanceActivity.class);
                startActivity(intent);
                break;
            case 11:
                intent = new Intent(mActivity, DtcLookupActivity.class);
                startActivity(intent);
                break;
            case 13:
                intent = new Intent(mActivity, DesignatedCarActivity.class);
                startActivity(intent);
                break;
            // Every other tile number toggles the flashlight.
            default:
                setFlashLight();

                break;
        }
    }




}
