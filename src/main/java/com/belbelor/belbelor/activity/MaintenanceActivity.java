/*
 * Lists maintenance functions; tapping one copies a bundled raw database file into place through
 * FileUtils.initDatabase, then opens the matching reset screen. onClick turns each row into a
 * code: light reset 1, TPMS 2, oil 3, brake 4, key 5. checkDb maps the code to a file name and raw
 * resource, shows a progress dialog and hands the load to FileUtils. The callback dismisses the
 * dialog on the UI thread, then either shows a failure toast or starts the screen for that code.
 */
package com.belbelor.belbelor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.FileUtils;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

public class MaintenanceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so the FileUtils callback can run UI work and start activities from inside the
     * anonymous classes.
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_maintenance);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar_maintenance_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);

        LinearLayout llTpms = (LinearLayout) findViewById(R.id.ll_tpms_maintenance_activity);
        LinearLayout llLightReset = (LinearLayout) findViewById(R.id.ll_lightreset_maintenance_activity);
        LinearLayout llOil = (LinearLayout) findViewById(R.id.ll_oil_maintenance_activity);
        LinearLayout llBrake = (LinearLayout) findViewById(R.id.ll_brake_maintenance_activity);
        LinearLayout llKey = (LinearLayout) findViewById(R.id.ll_key_maintenance_activity);

        llTpms.setOnClickListener(this);
        llLightReset.setOnClickListener(this);
        llOil.setOnClickListener(this);
        llBrake.setOnClickListener(this);
        llKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.ll_tpms_maintenance_activity:
                checkDb(2);
                break;

            case R.id.ll_lightreset_maintenance_activity:
                checkDb(1);
                break;

            case R.id.ll_oil_maintenance_activity:
                checkDb(3);
                break;

            case R.id.ll_brake_maintenance_activity:
                checkDb(4);
                break;

            case R.id.ll_key_maintenance_activity:
                checkDb(5);
                break;
            default:
                break;
        }
    }

    /**
     * position is final because the inner Runnable reads it to pick the screen once loading ends.
     */
    private void checkDb(final int position) {
        showDialog();
        String name = "";
        int res = 0;
        // Picks the file name and raw resource for the code; for example, code 4 gives brake.bin
        // from R.raw.brake.
        switch (position) {
            case 1:
            case 2:
                name = "tpmsreset.bin";
                res = R.raw.tpmsreset;
                break;
            case 3:
                name = "oilreset.bin";
                res = R.raw.oilreset;
                break;
            case 4:
                name = "brake.bin";
                res = R.raw.brake;
                break;
            case 5:
                name = "key.bin";
                res = R.raw.key;
                break;
            default:
                return;
        }
        // The result is passed to runOnUiThread before the dialog is dismissed or an activity is
        // started, because both must run on the main thread.
        FileUtils.initDatabase(name, res, new FileUtils.Callback() {
            @Override
            public void onResult(final boolean b) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // A false result means the database did not load: a toast is shown and no
                        // screen opens.
                        if (!b) {
                            ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                        } else if (position == 1) {
                            //tpms、light用同一个数据库，但界面不同
                            LightResetActivity.actStart(mActivity, 1L, getString(R.string.light_reset));
                        } else if (position == 2) {
                            // Both TPMS and light reset open with id 1L and a localized title; the
                            // oil, brake and key screens get empty strings and 1.
                            TpmsResetActivity.actStart(mActivity, 1L, getString(R.string.tpms_reset));
                        } else if (position == 3) {
                            OilResetActivity.actStart(mActivity, "", "", 1);
                        } else if (position == 4) {
                            BrakeActivity.actStart(mActivity, "", 1);
                        } else if (position == 5) {
                            KeyActivity.actStart(mActivity, "", "", 1);
                        }
                    }
                });
            }
        });
    }
}
