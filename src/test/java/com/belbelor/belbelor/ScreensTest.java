/*
 * Walks the home screen and the More tab through the UI. Each test starts the app, usually clears
 * the first-visit coach mark, then opens a tile or row and checks the resulting screen,
 * preference, toast or outgoing intent. Tile order and the code-lookup history are read back from
 * the share_data preferences. Screens that leave the app are checked through the last intent in
 * app.outside, and web pages through the WebView's last loaded URL.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.belbelor.belbelor.activity.BrakeActivity;
import com.belbelor.belbelor.activity.ContactActivity;
import com.belbelor.belbelor.activity.DtcLookupActivity;
import com.belbelor.belbelor.activity.KeyActivity;
import com.belbelor.belbelor.activity.LightResetActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.MaintenanceActivity;
import com.belbelor.belbelor.activity.OilResetActivity;
import com.belbelor.belbelor.activity.RepairReportActivity;
import com.belbelor.belbelor.activity.TpmsResetActivity;
import com.belbelor.belbelor.activity.WebViewActivity;

import org.junit.Test;

import java.util.Arrays;

/** The start's coach mark and the screens opened from the home tiles and the More tab. */
public class ScreensTest extends AppTest {

    @Test
    public void homeCoachMarkShowsOnFirstVisitAndTapsAway() {
        toMain();
        // The coach mark is expected on the first visit to the home screen.
        View tip = coachMark();
        assertNotNull("no coach mark on the first visit", tip);
        // Three taps step through the tip and dismiss it.
        app.tap().tap().tap();
        assertNull(coachMark());
        // Switching tabs and coming back must not show the tip again.
        app.clickText("More").clickText("Scan");
        assertNull("the tip shows only once", coachMark());
    }

    @Test
    public void homeTilesDraggedKeepTheirOrderAfterARestart() {
        toMain();
        dismissCoachMark();
        // Dragging tile 0 onto position 2 moves tile 1 behind tiles 2 and 3, so the stored order
        // of the 13 tile numbers starts 2-3-1.
        app.drag(0, 2);
        assertEquals("2-3-1-4-5-6-7-8-9-10-11-12-13",
                app.app.getSharedPreferences("share_data", 0)
                        .getString("scan_data1", null));

        app.back();
        // The order must survive a restart, after which the grid is rebuilt from the stored
        // string.
        app.start().waitForScreen(MainActivity.class, 3000);
        GridView again = (GridView) app.findById("gv_scan_fragment");
        // Tile 2 (MIL status) is now first and tile 1 (trouble codes) is third.
        assertEquals(app.app.getString(R.string.mil_status), tileText(again, 0));
        assertEquals(app.app.getString(R.string.trouble_codes), tileText(again, 2));
    }

    @Test
    public void flashlightTileTogglesTheTorch() throws Exception {
        // The torch is checked on camera id 0 through the Robolectric camera shadow.
        CameraManager cameras = hosts.cameras;
        toMain();
        dismissCoachMark();
        tile(R.string.flash_light);
        // Each tap toggles the torch: on after the first tap, off after the second.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        tile(R.string.flash_light);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void maintenanceMenuOpensItsFiveGuides() {
        toMain();
        dismissCoachMark();
        tile(R.string.maintenance);
        app.waitForScreen(MaintenanceActivity.class, 1000);
        // Each guide row opens its screen and returns to the menu before the next row is tried.
        openAndBack("ll_tpms_maintenance_activity", TpmsResetActivity.class);
        openAndBack("ll_lightreset_maintenance_activity", LightResetActivity.class);
        openAndBack("ll_oil_maintenance_activity", OilResetActivity.class);
        openAndBack("ll_brake_maintenance_activity", BrakeActivity.class);
        openAndBack("ll_key_maintenance_activity", KeyActivity.class);
    }

    @Test
    public void dtcLookupPicksACodeOpensItsReportAndKeepsTheHistory() {
        toMain();
        dismissCoachMark();
        tile(R.string.dtc_lookup);
        app.waitForScreen(DtcLookupActivity.class, 1000);
        // The five code fields are picked in turn, building U03A0.
        pick("tv_code1_dtc_lookup_activity", "U");
        pick("tv_code2_dtc_lookup_activity", "0");
        pick("tv_code3_dtc_lookup_activity", "3");
        pick("tv_code4_dtc_lookup_activity", "A");
        pick("tv_code5_dtc_lookup_activity", "0");
        // Looking up the code opens its report and adds the code to the history.
        app.click("btn_dtc_lookup_activity").waitForScreen(RepairReportActivity.class, 1000);
        app.back().waitForScreen(DtcLookupActivity.class, 1000);
        assertNotNull("U03A0 not in the history", app.findByText("U03A0"));
        // After leaving and reopening, the lookup must still list U03A0, so the history is stored
        // rather than held by the screen.
        app.back().waitForScreen(MainActivity.class, 1000);
        tile(R.string.dtc_lookup);
        app.waitForScreen(DtcLookupActivity.class, 1000);
        assertNotNull("history not kept", app.findByText("U03A0"));
    }

    @Test
    public void dtcLookupHistoryKeepsTheNewestFifteen() {
        // Seeds a full history of 15 hyphen-joined codes, from B0001 first to B0015 last.
        StringBuilder old = new StringBuilder("B0001");
        for (int i = 2; i <= 15; i++) {
            old.append(String.format("-B%04d", i));
        }
        app.app.getSharedPreferences("share_data", 0).edit().putString("lookup_history", old.toString()).commit();
        toMain();
        dismissCoachMark();
        tile(R.string.dtc_lookup);
        app.waitForScreen(DtcLookupActivity.class, 1000);
        // The lookup runs with the pickers untouched, which gives P0300.
        app.click("btn_dtc_lookup_activity").waitForScreen(RepairReportActivity.class, 1000);
        String[] kept = app.app.getSharedPreferences("share_data", 0).getString("lookup_history", "").split("-");
        // The new code goes first and the list is cut to 15, so B0015 at the end drops out and
        // B0014 becomes last.
        assertEquals(15, kept.length);
        assertEquals("P0300", kept[0]);
        assertEquals("B0014", kept[14]);
    }

    @Test
    public void carTilesAskForTheAdapterFirstWhenNotConnected() {
        toMain();
        dismissCoachMark();
        // Car tiles need a link; without one, each tap shows the not-connected toast instead of
        // opening a screen.
        String notConnected = app.app.getString(R.string.obd_is_not_connect);
        app.clickText(app.app.getString(R.string.trouble_codes));
        assertEquals(notConnected, app.toasts.get(app.toasts.size() - 1));
        app.clickText(app.app.getString(R.string.mil_status));
        // Two taps give two such toasts, and the home screen stays current.
        assertEquals(2, java.util.Collections.frequency(app.toasts, notConnected));
        app.current(MainActivity.class);
    }

    @Test
    public void userManualOpensItsPage() {
        toMain().clickText("More");
        // The user manual row opens the in-app web view on the manual page.
        app.click("ll_user_more_fragment").waitForScreen(WebViewActivity.class, 1000);
        assertEquals("https://manual.example/rule/manual", loadedUrl());
    }

    @Test
    public void contactSendsMailAndOpensTheSocialPages() {
        toMain().clickText("More");
        app.click("ll_contact_more_fragment").waitForScreen(ContactActivity.class, 1000);
        // Email leaves the app with a SENDTO intent carrying a mailto URI.
        app.click("ll_email_contact_activity");
        Intent mail = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@vendor.example", String.valueOf(mail.getData()));
        // Each social row opens the in-app web view on that site's page, and back returns to the
        // contact screen.
        for (String row : Arrays.asList("facebook", "youtube", "twitter")) {
            app.click("ll_" + row + "_contact_activity").waitForScreen(WebViewActivity.class, 1000);
            assertTrue(loadedUrl(), loadedUrl().contains(row) && loadedUrl().endsWith("/vendorpage"));
            app.back().waitForScreen(ContactActivity.class, 1000);
        }
    }

    @Test
    public void rateOpensTheStorePage() {
        toMain().clickText("More");
        // Rating leaves the app with a VIEW intent for this package's store page, while the home
        // screen stays.
        app.click("ll_rate_more_fragment");
        Intent store = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.app.getPackageName(), String.valueOf(store.getData()));
        app.waitForScreen(MainActivity.class, 1000);
    }

    // --- helpers ---

    private String tileText(GridView grid, int n) {
        // getChildAt counts only laid-out children, so n must be a tile that is on screen.
        return String.valueOf(((android.widget.TextView) grid.getChildAt(n).findViewById(R.id.tv_scan)).getText());
    }

    private void openAndBack(String row, Class<? extends android.app.Activity> screen) {
        // A guide may take up to 3 seconds to open, and going back must land on the maintenance
        // menu.
        app.click(row).waitForScreen(screen, 3000);
        app.back().waitForScreen(MaintenanceActivity.class, 1000);
    }

    /** Taps a code field, turns the wheel to the value and confirms. */
    private void pick(String field, String value) {
        // np_height is the number picker in the pick dialog; tv_confirm closes the dialog and
        // fills the field.
        app.click(field).type("np_height", value).click("tv_confirm");
    }

    private String loadedUrl() {
        // Reads the URL last loaded into the current web view through its Robolectric shadow.
        WebView web = (WebView) app.findById("wv_webview_activity");
        return shadowOf(web).getLastLoadedUrl();
    }
}
