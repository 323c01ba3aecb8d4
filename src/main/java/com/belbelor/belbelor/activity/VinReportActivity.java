package com.belbelor.belbelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.VinReportAdapter;
import com.belbelor.belbelor.model.ScanReport;
import com.belbelor.belbelor.utils.db.ScanReportService;
import com.belbelor.belbelor.view.TitleBar;

import java.util.Collections;
import java.util.List;

/**
 * VIN history: the VINs of the saved scans, newest first. A tap returns the VIN to the caller as
 * extra "vin".
 */
public class VinReportActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private List<ScanReport> mData;

    public static void actStart(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VinReportActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_report);
        TitleBar titleBar = findViewById(R.id.title_vin_report_activity);
        titleBar.leftImage.setOnClickListener(this);
        mData = ScanReportService.instance().getScanReportList();
        Collections.reverse(mData);
        ListView lv = findViewById(R.id.lv_vin_report_activity);
        lv.setAdapter(new VinReportAdapter(this, mData));
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("vin", mData.get(position).getVin());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImage) {
            finish();
        }
    }
}
