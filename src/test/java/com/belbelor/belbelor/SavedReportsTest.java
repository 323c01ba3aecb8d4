/*
 * Covers the saved reports screen opened from the home tile. A @Before writes one scan, one live
 * and one vehicle report for the same VIN straight into their database services. Each test then
 * opens the screen, which lists the reports in expandable groups. Reports are named on screen by
 * year and make, so the three get different years. One test opens the scan and checks its codes;
 * the other shares the live report as a CSV.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belbelor.belbelor.Bean.LiveReportBean;
import com.belbelor.belbelor.Bean.TroubleCodeBean;
import com.belbelor.belbelor.activity.SavedReportActivity;
import com.belbelor.belbelor.activity.SavedScansActivity;
import com.belbelor.belbelor.model.LiveDataReport;
import com.belbelor.belbelor.model.ScanReport;
import com.belbelor.belbelor.model.VehicleReport;
import com.belbelor.belbelor.utils.db.LiveDataReportService;
import com.belbelor.belbelor.utils.db.ScanReportService;
import com.belbelor.belbelor.utils.db.VehicleReportService;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Saved reports (home tile): the saved scan, live and vehicle reports, as the app stored them. */
public class SavedReportsTest extends AppTest {

    private static final String VIN = "1FA6P8TH5F5300001";

    @Before
    public void saveReports() {
        // The scan's codes and the live points are stored as JSON text, and Gson writes them in
        // the form the screens read back.
        Gson gson = new Gson();
        ScanReport scan = new ScanReport();
        scan.setId(1000L);
        scan.setTime(1000L);
        scan.setVin(VIN);
        scan.setMake("Ford");
        scan.setModel("Mustang");
        scan.setYear("2015");
        // Confirmed and pending codes are kept in separate fields, and both must show when the
        // scan is opened.
        scan.setConfirmCode(gson.toJson(Arrays.asList(new TroubleCodeBean("P0133", "O2 sensor slow response"))));
        scan.setPendingCode(gson.toJson(Arrays.asList(new TroubleCodeBean("P0171", "System too lean"))));
        ScanReportService.instance().save(scan);

        LiveReportBean rpm = new LiveReportBean();
        rpm.setName("Engine RPM");
        rpm.setUnit("rpm");
        // Two points give the CSV two data rows.
        rpm.setPoints(Arrays.asList("750", "3000"));
        LiveDataReport live = new LiveDataReport();
        live.setId(2000L);
        live.setTime(2000L);
        live.setVin(VIN);
        live.setMake("Ford");
        live.setYear("2016");
        // A live report holds a JSON list of named series, each with a unit and its points as
        // strings.
        live.setLive(gson.toJson(Arrays.asList(rpm)));
        LiveDataReportService.instance().save(live);

        VehicleReport vehicle = new VehicleReport();
        vehicle.setId(3000L);
        vehicle.setTime(3000L);
        vehicle.setVin(VIN);
        vehicle.setMake("Ford");
        vehicle.setYear("2017");
        VehicleReportService.instance().save(vehicle);
    }

    @Test
    public void listsScanLiveAndVehicleReportsAndOpensTheSavedScanWithItsCodes() {
        open();
        // The scan and live rows are visible right after opening; the vehicle row is checked only
        // after the list scrolls.
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("2015 Ford", "2016 Ford")));
        android.widget.ExpandableListView list = find(app.current().getWindow().getDecorView());
        // Scrolling to the last item lays out the vehicle row so texts() can find it. Scrolling
        // back brings the scan row into view before it is clicked.
        list.setSelection(list.getCount() - 1);
        app.waitMs(200);
        assertTrue(app.texts().toString(), app.texts().contains("2017 Ford"));
        list.setSelection(0);
        app.waitMs(200);
        app.clickText("2015 Ford").waitForScreen(SavedScansActivity.class, 1000);
        // The saved scan screen also groups its codes, so the groups are expanded before the codes
        // are looked up.
        expandAll();
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("P0133", "P0171")));
    }

    @Test
    public void aSavedLiveLogIsSharedAsCsv() throws Exception {
        open();
        // Tapping a saved live report shares it at once: it writes the CSV and sends a chooser out
        // of the app.
        app.clickText("2016 Ford");
        assertTrue(app.outside.get(app.outside.size() - 1).toString().contains("CHOOSER"));
        String[] lines = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "belbelor/bddatalog-" + VIN + ".csv").toPath()), StandardCharsets.UTF_8).split("\n");
        // The header is at index 2: a time column, then each series' name with its unit.
        assertEquals("Time(s),Engine RPM(rpm)", lines[2]);
        // Index 4 holds the second point; its time of 0.4 s puts the points 0.4 s apart, starting
        // from 0.0.
        assertEquals("0.4,3000", lines[4]);
    }

    /** From the start, connected (the tile needs the link), to saved reports, groups opened. */
    private void open() {
        // The tile's label is read from the string resource, so the test follows whatever text the
        // app uses.
        connected().clickText(app.app.getString(R.string.saved_reports))
                .waitForScreen(SavedReportActivity.class, 1000);
        expandAll();
    }

    private void expandAll() {
        android.widget.ExpandableListView list = find(app.current().getWindow().getDecorView());
        // Expanding every group lets the rows of all report kinds be found by their text.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        // A short pause lets the expanded rows be laid out.
        app.waitMs(200);
    }

    /**
     * Searches the view tree depth first and returns the first ExpandableListView it finds, or
     * null when there is none.
     */
    private static android.widget.ExpandableListView find(android.view.View v) {
        if (v instanceof android.widget.ExpandableListView) {
            return (android.widget.ExpandableListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.ExpandableListView f = find(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
