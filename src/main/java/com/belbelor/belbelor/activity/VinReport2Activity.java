/*
 * Reuses the whole VIN history screen, including its tap handling, and replaces only the data
 * source with the stored vehicle reports.
 */
package com.belbelor.belbelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.belbelor.belbelor.adapter.VinReportAdapter2;
import com.belbelor.belbelor.model.VehicleReport;
import com.belbelor.belbelor.utils.db.VehicleReportService;

import java.util.Collections;
import java.util.List;

/**
 * VIN history of the saved vehicle reports, newest first; a tap returns the VIN as extra "vin".
 */
public class VinReport2Activity extends VinReportActivity {

    public static void actStart(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VinReport2Activity.class), requestCode);
    }

    @Override
    protected BaseAdapter loadReports(List<String> vins) {
        List<VehicleReport> reports = VehicleReportService.instance().getVehicleReportList();
        // Reversing the service's order gives the same sequence to both the VIN list and the
        // adapter, so a tapped row's position finds the matching VIN.
        Collections.reverse(reports);
        for (VehicleReport report : reports) {
            vins.add(report.getVin());
        }
        return new VinReportAdapter2(this, reports);
    }
}
