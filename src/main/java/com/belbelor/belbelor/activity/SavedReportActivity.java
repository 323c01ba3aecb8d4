/*
 * Lists saved scan, live-data and vehicle reports in one expandable list, reading each kind from
 * its own service singleton once when the screen is built. The list is not reloaded afterwards.
 */
package com.belbelor.belbelor.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.SavedReportAdapter;
import com.belbelor.belbelor.utils.db.LiveDataReportService;
import com.belbelor.belbelor.utils.db.ScanReportService;
import com.belbelor.belbelor.utils.db.VehicleReportService;
import com.belbelor.belbelor.view.TitleBar;

public class SavedReportActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView mLv;

    private SavedReportAdapter mAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_report);
        initView();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_saved_report_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);

        mLv = findViewById(R.id.lv_saved_report_activity);

        // The adapter gets the three report lists in the order scan, live data, vehicle.
        mAdapter = new SavedReportAdapter(this,
                ScanReportService.instance().getScanReportList(),
                LiveDataReportService.instance().getLiveDataReportList(),
                VehicleReportService.instance().getVehicleReportList());
        mLv.setAdapter(mAdapter);

        // Asks for coarse location with request code 1 through getPermission.
        getPermission(1, Manifest.permission.ACCESS_COARSE_LOCATION);
    }



    /**
     * Only the back image is handled; clicks on the right image fall to the default branch and do
     * nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            default:
                break;
        }
    }
}
