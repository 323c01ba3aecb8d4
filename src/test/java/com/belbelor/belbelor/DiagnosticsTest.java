/*
 * Drives the standard OBD screens end to end on the car chosen by carFile(), which reads the
 * running test's name through the TestName rule. Most tests use open(), which connects and taps a
 * home tile found by its string. They then wait until the screen has finished reading, which
 * shareable() checks through the screen's own field, and tap share. sharedPdf() takes the last
 * intent sent outside the app, maps its content URI back to a file under external storage and
 * extracts the PDF's text for the assertions. Connection state is read from preferences, from
 * FlApplication's VIN and from the connect tile's background resource.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.belbelor.belbelor.activity.BatteryActivity;
import com.belbelor.belbelor.activity.DesignatedCarActivity;
import com.belbelor.belbelor.activity.FreezeFrameActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.MilStatusActivity;
import com.belbelor.belbelor.activity.Mode6Activity;
import com.belbelor.belbelor.activity.O2SensorActivity;
import com.belbelor.belbelor.activity.ReadCodesActivity;
import com.belbelor.belbelor.activity.SmogCheckActivity;
import com.belbelor.belbelor.ford.FordActivity;
import com.belbelor.belbelor.utils.PreferencesUtil;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * The standard OBD jobs from the app's start, on the CAN car unless a test names the non-CAN one:
 * connect, link lost, and each diagnostic screen with the PDF it shares.
 */
public class DiagnosticsTest extends AppTest {

    @Rule
    public final TestName test = new TestName();

    /** The CAN car, or the non-CAN or J1939 car for the tests that name it. */
    @Override
    protected String carFile() {
        String name = test.getMethodName();
        // The car is chosen by matching the test name: a name containing NonCan (e.g.
        // mode6OnNonCanCarListsItsTestsAndSharesThem) gets kwp.json, one containing J1939 gets
        // j1939.json, and any other name gets the default car.
        return name.contains("NonCan") ? "stubs/host/cars/kwp.json"
                : name.contains("J1939") ? "stubs/host/cars/j1939.json" : super.carFile();
    }

    @Test
    public void connectFindsProtocolSixReadsTheVinAndTheTileShowsConnected() {
        connected();
        // The protocol is kept in preferences under "protocol", and -1 serves as the not-found
        // default throughout these tests.
        assertEquals(6, PreferencesUtil.get(app.app, "protocol", -1));
        assertEquals("1FA6P8TH5F5300001", FlApplication.sInstance.getVin().getVin());
        // tileBackground() gives the resource the connect tile's background was made from, so the
        // tile's look is compared by resource id.
        assertEquals(R.mipmap.home_vci_ok, tileBackground());
    }

    @Test
    public void aCarOnJ1939OnlyEndsInNoProtocolFound() {
        // Connects by hand instead of through connected(), which waits for a success toast that
        // never comes on this car.
        toMain().click("tv_connect_scan_fragment").click("iv_guide_dialog");
        app.waitForText(stubs.obd.ObdAdapter.NAME, 3000).clickText(stubs.obd.ObdAdapter.NAME);
        // Up to 30 s for the protocol search to give up with the not-found toast.
        app.waitUntil("no protocol", 30000, () -> app.toasts.contains(
                app.app.getString(R.string.not_found_protocol)));
        // After a failed search the stored protocol is still at its -1 default.
        assertEquals(-1, PreferencesUtil.get(app.app, "protocol", -1));
    }

    @Test
    public void linkLostShowsTheTileNotConnected() {
        connected();
        hosts.adapter.unplug();
        // Within 3 s of the unplug, the tile must switch to the not-connected image and the main
        // screen's status must read NOT_CONNECT.
        app.waitUntil("the tile", 3000, () -> tileBackground() == R.mipmap.home_vci_no);
        assertEquals(MainActivity.NOT_CONNECT, app.current(MainActivity.class).getConnectStatus());
    }

    @Test
    public void afterTheMakeMenuReadCodesFindsTheProtocolAgainAndListsTheCarsCodes() {
        connected().clickItem(12).waitForScreen(DesignatedCarActivity.class, 1000);
        app.click("ll_ford_specific_car_activity").waitForScreen(FordActivity.class, 2000);
        app.back().waitForScreen(DesignatedCarActivity.class, 1000);
        // A further 1 s pause on the main screen before tapping trouble codes.
        app.back().waitForScreen(MainActivity.class, 1000).waitMs(1000);
        app.clickText(app.app.getString(R.string.trouble_codes));
        // The test expects opening a brand screen to make Read Codes search for the protocol
        // again. The wait ends once the stored protocol is 6 again.
        app.waitUntil("the protocol", 20000, () -> PreferencesUtil.get(app.app, "protocol", -1).equals(6));
        // If the first tap only started the search and left the main screen on top, a second tap
        // opens Read Codes.
        if (app.current() instanceof MainActivity) {
            app.clickText(app.app.getString(R.string.trouble_codes));
        }
        app.waitForScreen(ReadCodesActivity.class, 1000)
                .waitForText("2 " + app.app.getString(R.string.confirm_trouble_codes), 5000).clickItem(0);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("P0133", "P0420")));
    }

    @Test
    public void readCodesShowsTheThreeGroupsAndSharesThem() throws Exception {
        readCodes();
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("P0133", "P0420", "P0171")));
        app.click("iv_share_readcodes_activity");
        String pdf = sharedPdf();
        // The PDF numbers codes within each group: 1:P0133 and 2:P0420 are the two confirmed
        // codes, and 1:P0171 starts again at 1 in another group.
        assertTrue(pdf, pdf.contains("1:P0133") && pdf.contains("2:P0420") && pdf.contains("1:P0171"));
    }

    @Test
    public void clearedCodesAreGoneOnTheNextRead() {
        readCodes();
        // The clear goes through the common confirm dialog's button.
        app.click("tv_clear_readcodes_activity").click("btn_confirm_common_dialog");
        // 5 s for the re-read after the clear to show zero confirmed codes.
        app.waitForText("0 " + app.app.getString(R.string.confirm_trouble_codes), 5000);
        assertTrue(app.texts().contains("0 " + app.app.getString(R.string.pending_trouble_codes)));
        // Mode 04 leaves permanent codes, as a car does.
        assertTrue(app.texts().contains("1 " + app.app.getString(R.string.permanent_trouble_codes)));
    }

    @Test
    public void milStatusShowsTheLightOnAndSharesIt() throws Exception {
        open(R.string.mil_status, MilStatusActivity.class);
        // The readings count as done when shareable() is true, so the share below gives a file
        // instead of a no-data dialog.
        app.waitUntil("the readings", 5000, this::shareable);
        assertTrue(app.texts().contains(app.app.getString(R.string.check_engine_light_is_on)));
        app.click("rightImage");
        String pdf = sharedPdf();
        // The PDF must hold both the light's state and the time text read from the car.
        assertTrue(pdf, pdf.contains("Check Engine Light is on") && pdf.contains("0 Days, 1 Hours, 0 Minutes"));
    }

    @Test
    public void freezeFrameShowsTheCodeThatStoredItAndSharesIt() throws Exception {
        open(R.string.freeze_frame, FreezeFrameActivity.class);
        app.waitForText("P0133", 5000);
        // The code shows before the frame is fully read, so a second, longer wait of up to 30 s
        // follows before sharing.
        app.waitUntil("the frame", 30000, this::shareable);
        app.click("rightImage");
        assertTrue(sharedPdf().contains("P0133"));
    }

    @Test
    public void smogCheckFailsWithStoredCodesAndTheReportSaysSo() throws Exception {
        open(R.string.smog_check, SmogCheckActivity.class);
        app.waitForText(app.app.getString(R.string.smog_readiness_check_failed), 5000);
        app.click("rightImage");
        String pdf = sharedPdf();
        // The report must say it failed and give the count of two confirmed codes.
        assertTrue(pdf, pdf.contains("Smog Readiness Check Failed") && pdf.contains("2 Confirmed Trouble Codes"));
    }

    @Test
    public void smogCheckPassesWhenEveryMonitorIsCompleteAndNoCodeIsStored() {
        // Removing confirmed and pending codes before connecting lets the check pass; nothing else
        // on the car is changed.
        hosts.adapter.getCar().confirmed.clear();
        hosts.adapter.getCar().pending.clear();
        open(R.string.smog_check, SmogCheckActivity.class);
        app.waitForText(app.app.getString(R.string.smog_readiness_check_successful), 5000);
    }

    @Test
    public void o2SensorOnCanReadsModeSixAndSharesIt() throws Exception {
        open(R.string.o2_sensor, O2SensorActivity.class);
        app.waitUntil("the tests", 10000, this::shareable);
        app.clickItem(0);
        List<String> shown = app.texts();
        // value_before is the label put before the reading, so the text matches label plus 0.4392.
        assertTrue(shown.toString(), shown.contains(app.app.getString(R.string.value_before) + "0.4392"));
        app.click("rightImage");
        assertTrue(sharedPdf().contains("VAL: 0.4392"));
    }

    @Test
    public void o2SensorOnNonCanCarReadsModeFiveAndSharesIt() throws Exception {
        open(R.string.o2_sensor, O2SensorActivity.class);
        app.waitUntil("the tests", 20000, this::shareable);
        app.clickItem(0);
        // On the non-CAN car the stored protocol is 3 rather than 6.
        assertEquals(3, PreferencesUtil.get(app.app, "protocol", -1));
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.contains("Bank 1 Sensor 1")
                && shown.contains(app.app.getString(R.string.value_before) + "0.072"));
        app.click("rightImage");
        String pdf = sharedPdf();
        assertTrue(pdf, pdf.contains("Bank 1 Sensor 1") && pdf.contains("VAL: 0.072"));
    }

    @Test
    public void mode6ListsEachMonitorAndSharesIt() throws Exception {
        open(R.string.mode6, Mode6Activity.class);
        app.waitUntil("the tests", 10000, this::shareable);
        app.clickItem(0);
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.contains(app.app.getString(R.string.value_before) + "0.4392"));
        app.click("rightImage");
        assertTrue(sharedPdf().contains("VAL: 0.4392"));
    }

    @Test
    public void mode6OnNonCanCarListsItsTestsAndSharesThem() throws Exception {
        open(R.string.mode6, Mode6Activity.class);
        app.waitUntil("the tests", 10000, this::shareable);
        app.clickItem(0);
        List<String> shown = app.texts();
        // The screen rows show component and value, while the PDF is checked for a different
        // value, VAL: 2.56.
        assertTrue(shown.toString(), shown.contains("Component ID: 03") && shown.contains("Value: 0.4"));
        app.click("rightImage");
        assertTrue(sharedPdf().contains("VAL: 2.56"));
    }

    @Test
    public void batteryTestShowsTheVoltageAndSharesIt() throws Exception {
        open(R.string.battery_test, BatteryActivity.class);
        app.waitForText("12.65V", 5000);
        assertTrue(app.texts().contains(app.app.getString(R.string.good)));
        app.click("rightImage");
        String pdf = sharedPdf();
        assertTrue(pdf, pdf.contains("12.65V") && pdf.contains("Good"));
    }

    @Test
    public void aBatteryReportThatCannotBeWrittenClosesTheDialogAndSaysSo() throws Exception {
        open(R.string.battery_test, BatteryActivity.class);
        app.waitForText("12.65V", 5000);
        // A plain file where the report folder goes, so the PDF cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "carscan").createNewFile());
        app.click("rightImage");
        app.waitUntil("the toast", 5000, () -> app.toasts.contains(app.app.getString(R.string.pdf_save_fail)));
        // After the failed write the latest dialog must be closed and no intent sent outside the
        // app.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.outside.isEmpty());
    }

    // --- helpers

    private void open(int tile, Class<? extends android.app.Activity> screen) {
        // connected() ends on the main screen, where the tile is found by its label text.
        connected();
        app.clickText(app.app.getString(tile)).waitForScreen(screen, 1000);
    }

    private void readCodes() {
        open(R.string.trouble_codes, ReadCodesActivity.class);
        // Waits up to 5 s for two confirmed codes; the pending and permanent counts are then
        // checked as each being 1.
        app.waitForText("2 " + app.app.getString(R.string.confirm_trouble_codes), 5000);
        assertTrue(app.texts().contains("1 " + app.app.getString(R.string.pending_trouble_codes)));
        assertTrue(app.texts().contains("1 " + app.app.getString(R.string.permanent_trouble_codes)));
        // Rows 0, 4 and 6 are tapped in this order, so the shown texts include each group's codes
        // for the checks that follow.
        app.clickItem(0);
        app.clickItem(4);
        app.clickItem(6);
    }

    /** Whether sharing gives a file now (no "no data" dialog). */
    private boolean shareable() {
        try {
            // The finished flag differs by screen: FreezeFrameActivity has mReading, true while
            // reading, and the other screens have mIsFinish, true when done.
            java.lang.reflect.Field f = app.current().getClass().getDeclaredField(
                    app.current() instanceof FreezeFrameActivity ? "mReading" : "mIsFinish");
            f.setAccessible(true);
            // Comparing against the instanceof result flips mReading only. E.g. a freeze frame
            // with mReading false gives false != true, so true; another screen with mIsFinish true
            // gives true != false, also true.
            return f.getBoolean(app.current()) != (app.current() instanceof FreezeFrameActivity);
        } catch (ReflectiveOperationException e) {
            // A missing field is turned into an unchecked exception, so it fails the wait instead
            // of being read as not finished.
            throw new IllegalStateException(e);
        }
    }

    /** The text of the PDF that the last share handed to another app. */
    private String sharedPdf() throws Exception {
        app.waitUntil("the share", 10000, () -> !app.outside.isEmpty());
        // The last recorded outside intent is the chooser; the actual send intent travels as its
        // EXTRA_INTENT.
        Intent chooser = app.outside.get(app.outside.size() - 1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The FileProvider's "external" root is the external storage directory.
        assertEquals("/external/", uri.getPath().substring(0, 10));
        PdfReader reader = new PdfReader(new File(Environment.getExternalStorageDirectory(),
                uri.getPath().substring(10)).getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers its pages from 1, so the loop runs up to getNumberOfPages inclusive.
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    private int tileBackground() {
        View tile = app.current().findViewById(R.id.tv_connect_scan_fragment);
        // Robolectric's drawable shadow records the resource id the background was created from,
        // which is compared with the R.mipmap constants.
        return shadowOf(tile.getBackground()).getCreatedFromResId();
    }
}
