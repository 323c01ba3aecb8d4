/*
 * Drives the app through its Ford diagnostic screens against the car file's modules and checks
 * what each code screen lists and what erasing leaves. A test may first change the car's PCM or
 * ABS module or a PID. toModule then walks the home grid, the Ford screen and a module row, and
 * waits until the protocol is saved in shared preferences. readThenErase checks each code against
 * its definition and any status, erases the codes, and checks both the screen and the car.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belbelor.belbelor.activity.DesignatedCarActivity;
import com.belbelor.belbelor.ford.ABSActivity;
import com.belbelor.belbelor.ford.DTCs;
import com.belbelor.belbelor.ford.FordActivity;
import com.belbelor.belbelor.ford.PCMActivity;
import com.belbelor.belbelor.ford.PCMCMCodeActivity;
import com.belbelor.belbelor.ford.PCMKOEOActivity;
import com.belbelor.belbelor.ford.PCMKOERActivity;
import com.belbelor.belbelor.ford.SRSActivity;
import com.belbelor.belbelor.ford.TCMActivity;
import com.belbelor.belbelor.ford.TCMCMCodeActivity;
import com.belbelor.belbelor.ford.TCMKOEOActivity;
import com.belbelor.belbelor.ford.TCMKOERActivity;

import org.junit.Test;

import java.util.List;

import stubs.obd.Car;

/**
 * Ford diagnostics from the app's start (home tile 13, Ford, a module): the check screen finds
 * the protocol, the module's codes from the car file are listed with their ford.bin definitions,
 * and erase clears them.
 */
public class FordTest extends AppTest {

    /**
     * The protocol the check screen must save for a module left on the car file's default;
     * toModule compares it exactly with the stored string.
     */
    private static final String CAN = "CAN 500k 11bit";
    private static final String PWM = "PWM-J1850";

    @Test
    public void pcmContinuousMemoryCodesReadAndErased() {
        toModule("PCM", "ford_pcm_protocol", PCMActivity.class).clickText("Continuous Memory Codes");
        // An empty status means each code is followed directly by its definition; "rightImage" is
        // this screen's erase button id.
        readThenErase(PCMCMCodeActivity.class, "PCM", "rightImage", "",
                "P0133", "O2 Sensor Circuit Slow Response (Bank 1 Sensor 1)",
                "P0420", "Catalyst System Efficiency Below Threshold (Bank 1)");
    }

    @Test
    public void pcmOnTheNonUdsCanVariantListsItsCodesOnTheFirstVisit() {
        // Module 0 is the PCM. Its reply to 220202 is replaced, 220200 gets a reply and 1800FF00
        // loses its reply, yet both codes must still be listed on the first visit.
        java.util.Map<String, String> replies = hosts.adapter.getCar().modules.get(0).replies;
        replies.put("220202", "7F 22 31");
        replies.put("220200", "62 02 00 01");
        replies.remove("1800FF00");
        toModule("PCM", "ford_pcm_protocol", PCMActivity.class).clickText("Continuous Memory Codes");
        app.waitForScreen(PCMCMCodeActivity.class, 1000).waitForText("P0420", 20000);
        assertTrue(app.texts().contains("P0133"));
    }

    @Test
    public void aCodeMissingFromTheMakeFileShowsNoDefinition() {
        // P1999 replaces the first code, so the text right after it must be the no_definition
        // string.
        hosts.adapter.getCar().modules.get(0).codes.set(0, "P1999");
        toModule("PCM", "ford_pcm_protocol", PCMActivity.class).clickText("Continuous Memory Codes");
        app.waitForScreen(PCMCMCodeActivity.class, 1000).waitForText("P1999", 20000);
        List<String> texts = app.texts();
        assertEquals(app.app.getString(R.string.no_definition), texts.get(texts.indexOf("P1999") + 1));
    }

    @Test
    public void pcmKoeoListsTheSelfTestCodesWithTheEngineOff() {
        // PID 0C is engine speed; a zero reading means the engine is off for KOEO, while the KOER
        // tests keep the car file's value.
        hosts.adapter.getCar().pids.put("0C", "00 00");
        toModule("PCM", "ford_pcm_protocol", PCMActivity.class).clickText("KOEO");
        // With status "KOEO" each row reads code, status, definition, so readThenErase finds the
        // definition two texts past the code.
        readThenErase(PCMKOEOActivity.class, "PCM", "rightImage", "KOEO",
                "P0133", "O2 Sensor Circuit Slow Response (Bank 1 Sensor 1)",
                "P0420", "Catalyst System Efficiency Below Threshold (Bank 1)");
    }

    @Test
    public void pcmKoerListsTheSelfTestCodesWithTheEngineRunning() {
        toModule("PCM", "ford_pcm_protocol", PCMActivity.class).clickText("KOER");
        readThenErase(PCMKOERActivity.class, "PCM", "rightImage", "KOER",
                "P0133", "O2 Sensor Circuit Slow Response (Bank 1 Sensor 1)",
                "P0420", "Catalyst System Efficiency Below Threshold (Bank 1)");
    }

    @Test
    public void tcmContinuousMemoryCodesReadAndErased() {
        toModule("TCM", "ford_tcm_protocol", TCMActivity.class).clickText("Continuous Memory Codes");
        readThenErase(TCMCMCodeActivity.class, "TCM", "rightImage", "",
                "P0715", "Input/Turbine Speed Sensor \"A\" Circuit",
                "P0740", "Torque Converter Clutch Solenoid Circuit/Open");
    }

    @Test
    public void tcmKoeoListsTheSelfTestCodesWithTheEngineOff() {
        hosts.adapter.getCar().pids.put("0C", "00 00");
        toModule("TCM", "ford_tcm_protocol", TCMActivity.class).clickText("KOEO");
        readThenErase(TCMKOEOActivity.class, "TCM", "rightImage", "KOEO",
                "P0715", "Input/Turbine Speed Sensor \"A\" Circuit",
                "P0740", "Torque Converter Clutch Solenoid Circuit/Open");
    }

    @Test
    public void tcmKoerListsTheSelfTestCodesWithTheEngineRunning() {
        toModule("TCM", "ford_tcm_protocol", TCMActivity.class).clickText("KOER");
        readThenErase(TCMKOERActivity.class, "TCM", "rightImage", "KOER",
                "P0715", "Input/Turbine Speed Sensor \"A\" Circuit",
                "P0740", "Torque Converter Clutch Solenoid Circuit/Open");
    }

    @Test
    public void absCodesReadAndErased() {
        toModule("ABS", "ford_abs_protocol", ABSActivity.class);
        // ABS and SRS open straight onto their codes with no menu click, and their erase button is
        // "rightImage2".
        readThenErase(ABSActivity.class, "ABS", "rightImage2", "",
                "C0035", "Left Front Wheel Speed Sensor Circuit",
                "C0040", "Right Front Wheel Speed Sensor Circuit");
    }

    @Test
    public void srsCodesReadAndErased() {
        toModule("SRS", "ford_srs_protocol", SRSActivity.class);
        // The screen and the car module are named "RCM" although the row clicked is "SRS";
        // readThenErase matches car modules by this name.
        readThenErase(SRSActivity.class, "RCM", "rightImage2", "",
                "B0020", "Left Side Airbag Deployment Control",
                "B0001", "Driver Frontal Stage 1 Deployment Control");
    }

    @Test
    public void pcmCodesSpanningMoreThanTenFramesAreAllListed() {
        List<String> codes = hosts.adapter.getCar().modules.get(0).codes;
        for (int i = 1; i <= 16; i++) {
            // Adds P0101 through P0116 (i = 1 gives P0101, i = 16 gives P0116) after the codes
            // already in the car file.
            codes.add(String.format("P01%02d", i));
        }
        toModule("PCM", "ford_pcm_protocol", PCMActivity.class).clickText("Continuous Memory Codes");
        app.waitForScreen(PCMCMCodeActivity.class, 1000).waitForText("P0133", 20000);
        android.widget.ListView list = (android.widget.ListView) app.findById("lv_pcm_cmcode");
        // Reads the list's items as DTCs objects and waits until the last one is P0116, the final
        // code added.
        app.waitUntil("the last code", 20000, () -> "P0116".equals(
                ((DTCs) list.getItemAtPosition(list.getCount() - 1)).getDtcSAE()));
        // The 2 existing codes plus the 16 added give 18; app.describe() supplies the failure
        // message.
        assertEquals(app.describe(), 18, list.getCount());
    }

    @Test
    public void absCodesOnPwmAreAllListedWhenACodeHoldsTheByte53() {
        // Module 2 is the ABS; once it is on PWM with header C428F1, its first code becomes C0053.
        onPwm(2, "C428F1").codes.set(0, "C0053");
        // C0040, the second code, is awaited first, so the list is complete before C0053 is looked
        // for.
        toModule("ABS", "ford_abs_protocol", PWM, ABSActivity.class).waitForText("C0040", 20000);
        assertTrue(app.describe(), app.texts().contains("C0053"));
    }

    @Test
    public void pcmKoerOnPwmListsACodeHoldingTheByte73() {
        // Only the reply to 33820000 changes; the KOER screen must then show P0733 as well as
        // P0420.
        onPwm(0, "C410F1").replies.put("33820000", "73 07 33 04 20");
        toModule("PCM", "ford_pcm_protocol", PWM, PCMActivity.class).clickText("KOER");
        app.waitForScreen(PCMKOERActivity.class, 1000).waitForText("P0420", 20000);
        assertTrue(app.describe(), app.texts().contains("P0733"));
    }

    @Test
    public void pcmKoeoOnPwmListsACodeHoldingTheByte73() {
        Car.Module pcm = onPwm(0, "C410F1");
        hosts.adapter.getCar().pids.put("0C", "00 00");
        // KOEO on PWM needs replies to both 328100 and 3381; the second carries the same bytes as
        // the KOER test's reply.
        pcm.replies.put("328100", "7F 32 81 00 00 61");
        pcm.replies.put("3381", "73 07 33 04 20");
        toModule("PCM", "ford_pcm_protocol", PWM, PCMActivity.class).clickText("KOEO");
        app.waitForScreen(PCMKOEOActivity.class, 1000).waitForText("P0420", 20000);
        assertTrue(app.describe(), app.texts().contains("P0733"));
    }

    /**
     * Connected, home tile 13 (the grid's 13th item by default), Ford, the module row; its check
     * screen has found the protocol and saved it under the module's key.
     */
    private AppDriver toModule(String row, String key, Class<? extends Activity> screen) {
        return toModule(row, key, CAN, screen);
    }

    private AppDriver toModule(String row, String key, String protocol, Class<? extends Activity> screen) {
        // clickItem is zero-based, so 12 selects the home grid's 13th tile.
        connected().clickItem(12).waitForScreen(DesignatedCarActivity.class, 1000);
        app.clickText("Ford").waitForScreen(FordActivity.class, 1000);
        // The check screen is done once share_data holds the expected protocol under the module's
        // key; any other or missing value keeps the wait going for up to 20 s.
        app.clickText(row).waitUntil("the protocol", 20000, () -> protocol.equals(
                app.app.getSharedPreferences("share_data", 0).getString(key, null)));
        return app.waitForScreen(screen, 1000);
    }

    /** The car's module moved to J1850 PWM: its header, and the reply that marks a Ford module. */
    private Car.Module onPwm(int module, String header) {
        Car.Module m = hosts.adapter.getCar().modules.get(module);
        m.protocol = "1";
        m.header = header;
        m.replies.put("220200", "62 02 00 01");
        return m;
    }

    /**
     * On the screen, waits for the codes (code, definition pairs) with their status, then erases
     * them with the erase button: the module's codes are gone and the list says so.
     */
    private void readThenErase(Class<? extends Activity> screen, String module,
                               String erase, String status, String... codes) {
        // codes holds code, definition pairs, so codes[0] and codes[2] are the first two codes;
        // both must show before the texts are read.
        app.waitForScreen(screen, 1000).waitForText(codes[0], 20000).waitForText(codes[2], 5000);
        List<String> texts = app.texts();
        for (int i = 0; i < codes.length; i += 2) {
            int at = texts.indexOf(codes[i]);
            // Example: for KOEO the texts run P0133, KOEO, definition, so the definition is at at
            // + 2 and the status at at + 1; with no status the definition is at at + 1.
            assertEquals(app.describe(), codes[i + 1], texts.get(at + (status.isEmpty() ? 1 : 2)));
            assertEquals(app.describe(), status.isEmpty() ? codes[i + 1] : status, texts.get(at + 1));
        }
        // Erasing must bring the no_trouble_code text within 20 s and leave an erase_ok toast.
        app.click(erase).waitForText(app.app.getString(R.string.no_trouble_code), 20000);
        assertTrue(app.toasts.contains(app.app.getString(R.string.erase_ok)));
        assertTrue(app.texts().contains(module));
        Car car = hosts.adapter.getCar();
        // Every car module with this name must have lost all its codes; if no module matches,
        // nothing is checked here.
        for (Car.Module m : car.modules) {
            if (m.name.equals(module)) {
                assertTrue(m.codes.isEmpty());
            }
        }
    }
}
