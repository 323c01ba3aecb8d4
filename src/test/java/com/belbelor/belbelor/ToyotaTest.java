package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.belbelor.belbelor.activity.DesignatedCarActivity;
import com.belbelor.belbelor.ford.DTCs;
import com.belbelor.belbelor.toyota.ABSDTCsActivity;
import com.belbelor.belbelor.toyota.EngineDTCsActivity;
import com.belbelor.belbelor.toyota.EngineEctDTCsActivity;
import com.belbelor.belbelor.toyota.SRSDTCsActivity;
import com.belbelor.belbelor.toyota.TCMDTCsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.obd.Car;

/**
 * Toyota diagnostics from the app's start (home tile 13, Toyota, a module) on a CAN Toyota
 * (stubs/host/cars/toyota.json): the check screen finds the module's protocol, its codes are
 * listed with their toyota.bin definitions, and erase clears them.
 */
public class ToyotaTest extends AppTest {

    @Override
    protected String carFile() {
        return "stubs/host/cars/toyota.json";
    }

    @Test
    public void absCodesReadByUdsAndErased() {
        toModule(connected(), "toyota", "toyota_abs_protocol", "CAN 500k Type2", ABSDTCsActivity.class,
                "ll_abs_toyota_activity");
        readThenErase(app, "rightImage2", "ABS",
                "C0035", "Current", "Left Front Wheel Speed Sensor Circuit",
                "C0040", "Current", "Right Front Wheel Speed Sensor Circuit");
    }

    @Test
    public void tcmCodesReadAndErased() {
        toModule(connected(), "toyota", "toyota_tcm_protocol", "CAN 500k Type1", TCMDTCsActivity.class,
                "ll_tcm_toyota_activity");
        readThenErase(app, "rightImage2", "TCM",
                "P0715", "Current", "Input/Turbine Speed Sensor \"A\" Circuit");
    }

    @Test
    public void srsCodesReadAndErased() {
        toModule(connected(), "toyota", "toyota_srs_protocol", "CAN 500k", SRSDTCsActivity.class,
                "ll_srs_toyota_activity");
        readThenErase(app, "rightImage2", "SRS",
                "B0020", "Current", "Left Side Airbag Deployment Control");
    }

    @Test
    public void engineCodesReadAndErased() {
        toModule(connected(), "toyota", "toyota_engine_protocol", "CAN 500k Type2", EngineDTCsActivity.class,
                "ll_engine_toyota_activity", "ll_engine_engine_main_activity");
        readThenErase(app, "rightImage2", "Engine",
                "P0171", "Current", "System Too Lean (Bank 1)",
                "P0300", "Pending", "Random/Multiple Cylinder Misfire Detected");
    }

    @Test
    public void engineAndEctCodesReadAndErased() {
        toModule(connected(), "toyota", "toyota_engine_and_ect_protocol", "CAN 500k Type2",
                EngineEctDTCsActivity.class,
                "ll_engine_toyota_activity", "ll_engine_ect_engine_main_activity");
        readThenErase(app, "rightImage2", "Engine & ECT",
                "P0171", "Current", "System Too Lean (Bank 1)",
                "P0300", "Pending", "Random/Multiple Cylinder Misfire Detected");
    }

    @Test
    public void srsOnKw2000ListsACodeHoldingTheByte53() {
        onKw2000(3, "8158F0", "B0053", "1382");
        toModule(connected(), "toyota", "toyota_srs_protocol", "KW2000 Type1", SRSDTCsActivity.class,
                "ll_srs_toyota_activity");
        app.waitUntil("the history read", 30000, () -> rows("lv_srs").contains("B0020 History"));
        assertTrue(app.describe(), rows("lv_srs").contains("B0053 Current"));
    }

    @Test
    public void engineAndEctOnKw2000ReadsTheHistoryRequestAsHistory() {
        onKw2000(0, "8113F0", "P0153", "1380");
        toModule(connected(), "toyota", "toyota_engine_and_ect_protocol", "KW2000 Fast Type1",
                EngineEctDTCsActivity.class,
                "ll_engine_toyota_activity", "ll_engine_ect_engine_main_activity");
        app.waitUntil("the history read", 30000, () -> rows("lv_engine_ect").contains("P0171 History"));
        assertTrue(app.describe(), rows("lv_engine_ect").contains("P0153 Current"));
    }

    /**
     * The car's module moved to KW2000 (ELM protocol 5) under the header, with the code first and
     * its history request answered from its codes instead of with none.
     */
    private void onKw2000(int module, String header, String code, String historyRequest) {
        Car.Module m = hosts.adapter.getCar().modules.get(module);
        m.protocol = "5";
        m.header = header;
        m.codes.add(0, code);
        m.replies.remove(historyRequest);
    }

    /** Each row of the list, shown or not, as its code and status. */
    private List<String> rows(String listId) {
        ListView list = (ListView) app.findById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DTCs row = (DTCs) list.getAdapter().getItem(i);
            out.add(row.getDtcSAE() + " " + row.getDtcStatus());
        }
        return out;
    }

    // --- helpers, shared with ChevroletTest

    /**
     * Home tile 13 (the grid's 13th item by default), the make's row, then the rows to the module;
     * its check screen finds the protocol and saves it under the key, and the module's screen
     * reads with it.
     */
    static void toModule(AppDriver app, String make, String key, String protocol,
                         Class<? extends Activity> screen, String... rows) {
        app.clickItem(12).waitForScreen(DesignatedCarActivity.class, 1000);
        app.click("ll_" + make + "_specific_car_activity")
                .waitUntil("the make's screen", 3000, () -> app.findById(rows[0]) != null);
        for (String row : rows) {
            app.click(row);
        }
        app.waitUntil("the protocol", 60000, () -> protocol.equals(
                app.app.getSharedPreferences("share_data", 0).getString(key, null)));
        app.waitForScreen(screen, 1000);
    }

    /**
     * Waits for the codes (code, status, definition triples) as the list shows them, then erases
     * them with the erase button: the codes are gone and the list says so.
     */
    static void readThenErase(AppDriver app, String erase, String module,
                              String... codes) {
        for (int i = 0; i < codes.length; i += 3) {
            app.waitForText(codes[i], 30000);
        }
        List<String> texts = app.texts();
        for (int i = 0; i < codes.length; i += 3) {
            int at = texts.indexOf(codes[i]);
            assertEquals(app.describe(), codes[i + 1], texts.get(at + 1));
            assertEquals(app.describe(), codes[i + 2], texts.get(at + 2));
        }
        app.click(erase).waitForText(app.app.getString(R.string.no_trouble_code), 30000);
        assertTrue(app.describe(), app.toasts.contains(app.app.getString(R.string.erase_ok)));
        assertTrue(app.describe(), app.texts().contains(module));
        for (int i = 0; i < codes.length; i += 3) {
            assertTrue(app.describe(), !app.texts().contains(codes[i]));
        }
    }
}
