/*
 * Lists past VINs and returns the tapped one to the caller. onCreate calls the overridable
 * loadReports, which both fills mVins and builds the list adapter from the same reversed report
 * list. onItemClick then uses the tapped row position as an index into mVins. Subclasses change
 * only the data source by overriding loadReports.
 */
package com.belbelor.belbelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.VinReportAdapter;
import com.belbelor.belbelor.model.ScanReport;
import com.belbelor.belbelor.utils.db.ScanReportService;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * VIN history: the VINs of the saved scans, newest first. A tap returns the VIN to the caller as
 * extra "vin".
 */
public class VinReportActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * This list runs parallel to the adapter's rows: row i shows the report whose VIN is
     * mVins.get(i). It is filled once, in onCreate.
     */
    private final List<String> mVins = new ArrayList<>();

    public static void actStart(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VinReportActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_report);
        TitleBar titleBar = findViewById(R.id.title_vin_report_activity);
        titleBar.leftImage.setOnClickListener(this);
        ListView lv = findViewById(R.id.lv_vin_report_activity);
        // loadReports must finish filling mVins before any click can arrive, which this order
        // ensures.
        lv.setAdapter(loadReports(mVins));
        lv.setOnItemClickListener(this);
    }

    /**
     * Puts the saved reports' VINs, newest first, into vins and returns the list's adapter.
     */
    protected BaseAdapter loadReports(List<String> vins) {
        List<ScanReport> reports = ScanReportService.instance().getScanReportList();
        // The list returned by the service is reversed in place, and the same order is used for
        // the VINs and the adapter.
        Collections.reverse(reports);
        for (ScanReport report : reports) {
            // Each report adds exactly one entry, even a null VIN, so the VIN count always equals
            // the report count.
            vins.add(report.getVin());
        }
        return new VinReportAdapter(this, reports);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The position is valid only because each adapter row has a matching mVins entry.
        data.putExtra("vin", mVins.get(position));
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
