/*
 * Exercises the features that talk to the vendor server or the translation service, going through
 * the UI from the app's start. The server records each request by path, so the tests check both
 * what the app sent (form fields such as setstr, code, tl, q or type) and what it showed from the
 * answers. Server state such as the firmware or app version is set before the action that reads
 * it. One test stops the server to check the failure path. Shared PDFs are checked through the
 * chooser intent the share button sends out of the app.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.activity.BulletinsActivity;
import com.belbelor.belbelor.activity.BulletinsDetailActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.FeedbackActivity;
import com.belbelor.belbelor.activity.LightResetActivity;
import com.belbelor.belbelor.activity.OrderActivity;
import com.belbelor.belbelor.activity.ReadCodesActivity;
import com.belbelor.belbelor.activity.RecallsActivity;
import com.belbelor.belbelor.activity.RecallsDetailActivity;
import com.belbelor.belbelor.activity.RepairReportActivity;
import com.belbelor.belbelor.activity.ShowSavedReportActivity;
import com.belbelor.belbelor.activity.TextActivity;
import com.belbelor.belbelor.activity.VehicleInfoActivity;
import com.belbelor.belbelor.activity.VehicleSpecificationsActivity;
import com.belbelor.belbelor.activity.VinReport2Activity;
import com.belbelor.belbelor.activity.WebViewActivity;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.des.DesUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The jobs that use the vendor server (and the translation service), from the app's start. */
public class ServerJobsTest extends AppTest {

    /**
     * The VIN the adapter reports for the car on connecting.
     */
    private static final String CAR_VIN = "1FA6P8TH5F5300001";
    /** A 2014 Honda Accord for the stand-in server's tables. */
    private static final String HONDA_VIN = "1HGCR2F35EA000001";

    @Test
    public void afterConnectingTheVinGivesMakeModelYearIsUploadedAndTheFirmwareVersionIsStored() {
        // Set before connecting, because the firmware version checked below must be stored by the
        // end of the connect flow.
        hosts.server.setFirmwareVersion("1.3");
        connected();
        // Make, model and year come back from the server after the VIN is read, so the test waits
        // for the model before checking.
        app.waitUntil("the model", 3000, () -> "Mustang".equals(FlApplication.sInstance.getVin().getModel()));
        VinBean vin = FlApplication.sInstance.getVin();
        assertEquals(CAR_VIN, vin.getVin());
        assertEquals("Ford", vin.getMake());
        assertEquals("2015", vin.getYear());

        // Connecting must upload exactly once. setstr is the DES-encrypted string of the device
        // IP, the VIN and 1.0.2, joined by #.
        List<Map<String, String>> setapp = hosts.server.getReceived("/appconfig/setapp");
        assertEquals(1, setapp.size());
        assertEquals(DesUtil.encrypt(CommUtils.getIPAddress(app.app) + "#" + CAR_VIN + "#1.0.2"),
                setapp.get(0).get("setstr"));
        // The firmware version from the server ends up in the firmware_version preference.
        assertEquals("1.3", PreferencesUtil.get(app.app, "firmware_version", ""));
    }

    @Test
    public void readCodesExplainsCodesAndTheRepairReportTranslatesAndSharesItsPdf() {
        connected().clickText(string(R.string.trouble_codes)).waitForScreen(ReadCodesActivity.class, 1000);
        // The car has 2 confirmed codes and 1 pending code; each heading is opened to list its
        // codes.
        app.waitForText("2 Confirmed Trouble Codes", 15000).clickText("2 Confirmed Trouble Codes");
        app.clickText("1 Pending Trouble Codes");
        // Definitions come from the server, so the test waits for the text instead of checking at
        // once.
        app.waitForText("Catalyst System Efficiency Below Threshold (Bank 1)", 15000);
        assertTrue(app.texts().contains("System Too Lean (Bank 1)"));
        // The confirmed codes go to /code/cause in one request, joined by hyphens.
        assertTrue(hosts.server.getReceived("/code/cause").stream().anyMatch(p -> "P0133-P0420".equals(p.get("code"))));

        app.clickText("P0420").waitForScreen(RepairReportActivity.class, 1000);
        // The report fetches its causes, so the heading count of 3 must appear before the sections
        // are opened.
        app.waitForText("3 Possible Causes", 3000);
        // Opening the definition and causes sections puts both texts on screen.
        app.clickText(string(R.string.code_definition)).clickText("3 Possible Causes");
        assertTrue(app.texts().contains("Catalyst System Efficiency Below Threshold (Bank 1)"));
        assertTrue(app.texts().contains("Faulty downstream oxygen sensor"));

        app.click("iv_translate_repair_report_activity");
        ((NumberPicker) app.findById("np_height")).setValue(5); // French
        // After French is confirmed, the definition and causes are sent for translation and
        // replaced; in the expected texts single words are swapped.
        app.click("tv_confirm").waitForText("Catalyst Système Efficiency Below Threshold (Bank 1)", 3000);
        app.waitForText("Faulty downstream oxygen capteur", 3000);

        // The repair report's PDF file name starts with Repair-.
        sharePdf("Repair-");
    }

    @Test
    public void aMaintenanceGuideIsTranslated() {
        // Tile 9 is the maintenance menu. Its light reset row opens the guide list, where the
        // first item of the first group opens the text.
        toMain().clickItem(9).click("ll_lightreset_maintenance_activity").waitForScreen(LightResetActivity.class, 3000);
        app.clickItem(0).clickItem(0).waitForScreen(TextActivity.class, 1000);
        // Kept to check that the translation request sends exactly this text.
        String content = app.text("tv_content_text_Activity");
        assertTrue(content, content.contains("Turn the ignition ON"));

        app.click("rightImage").click("tv_confirm"); // the picker starts on Japanese
        // The translated text replaces the content once the service answers.
        app.waitUntil("the translation", 3000, () -> app.text("tv_content_text_Activity").contains("イグニッション"));
        // The first translation request must ask for Japanese and carry the guide text as q.
        Map<String, String> asked = hosts.server.getReceived("/translate_a/single").get(0);
        assertEquals("ja", asked.get("tl"));
        assertEquals(content, asked.get("q"));
    }

    @Test
    public void vehicleInfoByTypedVinShowsSpecsRecallsAndBulletinsWithTheirPdfs() {
        // A typed VIN is looked up on the server instead of being read from the car.
        openVehicleInfo().type("et_vin_vehicle_info_activity", HONDA_VIN).click("btn_vehicle_info_activity");
        // The report layout appears only after the server's answer is in.
        app.waitUntil("the report", 3000, () -> app.findById("ll_info_vehicle_info_activity") != null);
        assertEquals("2014", app.text("tv_year_vehicle_info_activity"));

        app.click("ll_vehicle_specifications_vehicle_info_activity").waitForScreen(VehicleSpecificationsActivity.class, 1000);
        // The specs screen lists label and value pairs together with the VIN.
        assertTrue(app.texts().containsAll(Arrays.asList(HONDA_VIN, "Make", "Honda", "Model", "Accord")));
        app.back().waitForScreen(VehicleInfoActivity.class, 1000);

        // Recalls are grouped by component: opening Air Bags, then a campaign, opens its detail.
        app.click("ll_recalls_vehicle_info_activity").clickText("Air Bags").clickText("15V320000");
        app.waitForScreen(RecallsDetailActivity.class, 1000);
        assertTrue(app.texts().contains("The passenger air bag inflator may rupture when deployed."));
        // The detail screen and its list screen each share their own PDF with their own prefix.
        sharePdf("RecallsDetail-");
        app.back().waitForScreen(RecallsActivity.class, 1000);
        sharePdf("Recalls-");
        app.back().waitForScreen(VehicleInfoActivity.class, 1000);

        // Bulletins follow the same list, detail and PDF pattern as recalls.
        app.click("ll_service_bulletins_vehicle_info_activity").clickText("Engine").clickText("A13-004");
        app.waitForScreen(BulletinsDetailActivity.class, 1000);
        assertTrue(app.texts().contains("Engine rattle at cold start"));
        sharePdf("ServiceBulletinsDetail-");
        app.back().waitForScreen(BulletinsActivity.class, 1000);
        sharePdf("ServiceBulletins-");
        app.back().waitForScreen(VehicleInfoActivity.class, 1000);
        // Back on the vehicle info screen, the whole report is shared as well.
        sharePdf("VehicleInfo-");
    }

    @Test
    public void theSavedVehicleReportReopensAndItsVinIsPickedFromTheHistory() {
        // The lookup saves a vehicle report and adds the VIN to the lookup history.
        openVehicleInfo().type("et_vin_vehicle_info_activity", HONDA_VIN).click("btn_vehicle_info_activity");
        app.waitUntil("the report", 3000, () -> app.findById("ll_info_vehicle_info_activity") != null);
        app.back().waitForScreen(MainActivity.class, 1000);

        app.clickText(string(R.string.vehicle_info)).waitForScreen(VehicleInfoActivity.class, 1000);
        // The history screen lists looked-up VINs; picking the first one fills the input with it.
        app.click("iv_history_vehicle_info_activity").waitForScreen(VinReport2Activity.class, 1000);
        app.clickItem(0).waitForScreen(VehicleInfoActivity.class, 1000);
        assertEquals(HONDA_VIN, app.text("et_vin_vehicle_info_activity"));
        app.back().waitForScreen(MainActivity.class, 1000);

        // Tile 8 opens saved reports, where the vehicle report group is opened.
        app.clickItem(8).clickText("Saved Vehicle Reports");
        app.clickText("2014 Honda").waitForScreen(ShowSavedReportActivity.class, 1000);
        assertTrue(app.texts().containsAll(Arrays.asList(HONDA_VIN, "2014")));
        // The saved report's recalls open by component and list the campaign.
        app.click("ll_recalls_show_saved_report_activity").clickText("Fuel System");
        assertTrue(app.texts().contains("14V051000"));
        app.back().waitForScreen(ShowSavedReportActivity.class, 1000);
        // The saved report shares a VehicleInfo- PDF, like the live lookup.
        sharePdf("VehicleInfo-");
    }

    @Test
    public void feedbackAsksForAnEmptyFieldThenIsSentAndAnswered() {
        toMain().clickText("More").click("ll_settings_more_fragment").click("ll_feedback_setting_activity");
        app.waitForScreen(FeedbackActivity.class, 1000).click("btn_feedback_activity");
        // Sending with the content empty shows the please-provide-feedback toast.
        assertEquals(string(R.string.please_provide_feedback), lastToast());

        // The third type tile is sent as type 3 in the request.
        app.click("fl_type3_feedback_activity").type("et_content_feedback_activity", "Codes do not clear")
                .type("et_contact_feedback_activity", "me@example.com").click("btn_feedback_activity");
        // The success toast appears only after the server answers.
        app.waitUntil("the answer", 3000, () -> string(R.string.submit_successful).equals(lastToast()));
        Map<String, String> sent = hosts.server.getReceived("/user/feedbook").get(0);
        assertEquals("3", sent.get("type"));
        assertEquals("Codes do not clear", sent.get("description"));
        assertEquals("me@example.com", sent.get("contact"));
        // A successful send clears the content field.
        assertEquals("", app.text("et_content_feedback_activity"));
    }

    @Test
    public void orderShowsThePriceAndOpensTheBuyLink() {
        toMain().clickText("More").click("ll_order_more_fragment").waitForScreen(OrderActivity.class, 1000);
        // The title joins the order label and the app name.
        app.waitForText(string(R.string.order) + string(R.string.app_name), 1000);
        // The price comes from the server; the buy button opens the server's /buy page in the
        // in-app web view.
        app.waitForText("$39.99USD", 3000).click("tv_buy_order_activity");
        WebViewActivity web = app.waitForScreen(WebViewActivity.class, 1000).current(WebViewActivity.class);
        WebView view = web.findViewById(R.id.wv_webview_activity);
        assertEquals(hosts.server.getBaseUrl() + "/buy", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aNewerAppVersionIsDownloadedAndTheSameVersionIsTheLatest() {
        toMain().clickText("More").click("ll_settings_more_fragment").click("ll_update_setting_activity");
        // The server's default version counts as the latest, so the check ends with that toast.
        app.waitUntil("the answer", 3000, () -> string(R.string.is_latest_version).equals(lastToast()));

        // 1.0.3 counts as newer, so the next check shows the update dialog.
        hosts.server.setAppVersion("1.0.3");
        app.click("ll_update_setting_activity").waitForText(string(R.string.check_new_version_content), 3000);
        // Confirming queues exactly one DownloadManager request.
        app.click("btn_confirm_common_dialog");
        DownloadManager dm = (DownloadManager) app.app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = null;
        // The request's id is not known, so ids 0 to 4 are tried until one returns a request.
        for (long id = 0; request == null && id < 5; id++) {
            request = shadowOf(dm).getRequest(id);
        }
        // The apk is downloaded from the server's /download path.
        assertEquals(Uri.parse(hosts.server.getBaseUrl() + "/download/belbelor.apk"), shadowOf(request).getUri());
    }

    @Test
    public void theMoreTabsUpdateRowOffersTheNewerVersion() {
        hosts.server.setAppVersion("1.0.3");
        // The More tab's own update row runs the same check.
        toMain().clickText("More").click("ll_update_more_fragment");
        app.waitForText(string(R.string.check_new_version_content), 3000);
    }

    @Test
    public void anUnknownVinAndASilentServerGiveNoData() {
        // A VIN the server has no data for gives the no-data toast and leaves the input form in
        // place.
        openVehicleInfo().type("et_vin_vehicle_info_activity", "KNAXX000000000000").click("btn_vehicle_info_activity");
        app.waitUntil("the answer", 3000, () -> string(R.string.no_data).equals(lastToast()));
        assertNotNull(app.findById("btn_vehicle_info_activity"));

        // Counting the toasts first lets the wait notice the next toast, even when it repeats the
        // same text.
        int toasts = app.toasts.size();
        hosts.server.stop();
        app.type("et_vin_vehicle_info_activity", HONDA_VIN).click("btn_vehicle_info_activity");
        // With the server stopped, the failing request also ends in the no-data toast, and the
        // form stays.
        app.waitUntil("the error", 3000, () -> app.toasts.size() > toasts);
        assertEquals(string(R.string.no_data), lastToast());
        assertNotNull(app.findById("btn_vehicle_info_activity"));
    }

    // --- helpers ---

    private AppDriver openVehicleInfo() {
        // Opens the vehicle info screen from a connected home screen and returns the driver for
        // chaining.
        return connected().clickText(string(R.string.vehicle_info)).waitForScreen(VehicleInfoActivity.class, 1000);
    }

    private String string(int id) {
        return app.app.getString(id);
    }

    private String lastToast() {
        // Returns the newest toast text, or null when no toast has shown.
        return app.toasts.isEmpty() ? null : app.toasts.get(app.toasts.size() - 1);
    }

    /** Taps the share button; a share chooser of a PDF file whose name starts so is handed out. */
    private void sharePdf(String prefix) {
        // Clearing first makes the wait see only the intent this tap sends, so outside.get(0) is
        // the chooser.
        app.outside.clear();
        app.click("rightImage").waitUntil(prefix + " PDF", 5000, () -> !app.outside.isEmpty());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = app.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file name is the last path segment of the streamed URI.
        String name = stream.getLastPathSegment();
        assertTrue(name, name.startsWith(prefix) && name.endsWith(".pdf"));
    }
}
