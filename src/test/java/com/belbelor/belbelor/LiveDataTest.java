/*
 * Drives the Live tab through the UI from a connected start: each test first goes to the Live
 * settings screen, waits until the supported-PID bitmaps have been read, then ticks PIDs or opens
 * a detail screen. The car's PID replies are set on the adapter before connecting, so what the
 * screens show can be traced to those bytes. Results are checked in the views, in the CSV written
 * to external storage and in the saved live report rows.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.RadioGroup;

import com.belbelor.belbelor.activity.DataDetailActivity;
import com.belbelor.belbelor.activity.LiveSettingActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.model.LiveDataReport;
import com.belbelor.belbelor.utils.db.LiveDataReportService;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The Live tab, its PID settings and the DataDetail screen, from the app's start. */
public class LiveDataTest extends AppTest {

    @Test
    public void tickedPidsArePolledShownSavedAndSharedAsCsv() throws Exception {
        // The coolant reply byte 5A is 90, and the OBD coolant formula subtracts 40, giving the 50
        // ℃ waited for below.
        hosts.adapter.getCar().pids.put("05", "5A");
        connected();
        toSettings();
        app.clickText("Supported");
        tick("PID: 0104");
        tick("PID: 0105");
        // Leaving settings starts polling of the ticked PIDs; each of the two values must then
        // appear within five seconds.
        app.back().waitForScreen(MainActivity.class, 1000);
        app.waitForText("50 ℃", 5000).waitForText("24.7 %", 5000);

        // The right image shares the log: it writes a CSV named after the car's VIN and hands a
        // chooser intent out of the app.
        app.click("rightImage");
        String csv = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "belbelor/bddatalog-1FA6P8TH5F5300001.csv").toPath()), StandardCharsets.UTF_8);
        String[] lines = csv.split("\n");
        // The header row sits at index 2: a time column, then the ticked PIDs in PID order (04,
        // then 05), each with its unit in brackets.
        assertEquals("Time(s),Calculated engine load value(%),Engine coolant temperature(℃)", lines[2]);
        // The first sample is at time 0.0 and carries the same two values shown on screen.
        assertEquals("0.0,24.7,50", lines[3]);
        assertTrue(app.outside.get(app.outside.size() - 1).toString().contains("CHOOSER"));

        // Sharing also saves the session; the first saved report must carry the VIN and a live
        // JSON that names the polled PIDs.
        List<LiveDataReport> saved = LiveDataReportService.instance().getLiveDataReportList();
        assertFalse(saved.isEmpty());
        assertEquals("1FA6P8TH5F5300001", saved.get(0).getVin());
        assertTrue(saved.get(0).getLive(), saved.get(0).getLive().contains("Engine coolant temperature"));
    }

    @Test
    public void settingsListThePidsTheCarSupportsAndATickedPidBecomesActive() {
        // Without PID 04 in the car's table its support bit is clear, so the Supported list must
        // not offer it while 0105 stays.
        hosts.adapter.getCar().pids.remove("04");
        connected();
        toSettings();
        app.clickText("Supported");
        assertTrue(app.texts().contains("PID: 0105"));
        assertFalse(app.texts().contains("PID: 0104"));
        tick("PID: 0105");
        // The Active tab lists the ticked PIDs by name, so the ticked 0105 shows up as its name.
        app.clickText("Active");
        assertTrue(app.texts().toString(), app.texts().contains("Engine coolant temperature"));
    }

    @Test
    public void dataDetailChangesAreKeptAfterLeavingAndReopening() {
        connected();
        toSettings();
        app.clickText("Supported").clickText("Engine coolant temperature")
                .waitForScreen(DataDetailActivity.class, 1000);
        assertEquals("Supported", app.text("tv_status_data_detail_activity"));
        // Digital display and imperial units are picked before the minimum slider is moved, so the
        // shown minimum of 190 is in the imperial unit.
        app.click("rb_digital_data_detail_activity");
        app.click("rb_imperial_data_detail_activity");
        app.type("sb_min_data_detail_activity", "50");
        assertEquals("190", app.text("tv_custom_min_data_detail_activity"));
        // Going back and reopening means the settings must be read from storage, not from the
        // screen's own fields.
        app.click("leftImage").waitForScreen(LiveSettingActivity.class, 1000);

        app.clickText("Engine coolant temperature").waitForScreen(DataDetailActivity.class, 1000);
        assertEquals("℉", app.text("tv_unit_data_detail_activity"));
        assertEquals(R.id.rb_imperial_data_detail_activity, checked("rg_unit_data_detail_activity"));
        assertEquals(R.id.rb_digital_data_detail_activity, checked("rg_type_data_detail_activity"));
        assertEquals("190", app.text("tv_custom_min_data_detail_activity"));
    }

    // --- helpers

    /** Live tab, then its settings; waits for the supported PIDs to be read. */
    private void toSettings() {
        app.clickText("Live").click("leftImage").waitForScreen(LiveSettingActivity.class, 1000);
        // The settings list is built from the supported bitmaps, so clicking rows before the
        // bitmaps are read would find nothing.
        app.waitUntil("the supported PIDs", 5000,
                () -> FlApplication.sInstance.getSupportedPids() != null);
    }

    /** Ticks the shown row of the PID. */
    private void tick(String pidText) {
        // Rows are found by their text, but the tick icon lives on an ancestor, so the loop climbs
        // parents until it reaches a view that holds an iv. Some ancestor must hold one.
        View row = app.findByText(pidText);
        while (row.findViewById(R.id.iv) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv).performClick();
        app.waitMs(100);
    }

    /**
     * Returns the id of the checked radio button in the named group, or -1 when none is checked.
     */
    private int checked(String id) {
        return ((RadioGroup) app.findById(id)).getCheckedRadioButtonId();
    }
}
