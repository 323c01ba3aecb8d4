/*
 * Walks the manufacturer menu with the car's module list emptied, so no module answers any probe.
 * A lifecycle callback registered before each test adds every created activity class to created.
 * Before each row tap, module() clears that list, then waits until both the module screen and its
 * protocol-check screen have been created and the module screen is on top again. Each module's
 * stored protocol in the share_data preferences must still read "Unknown", and back must return to
 * the very menu instance that was tapped.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belbelor.belbelor.activity.DesignatedCarActivity;
import com.belbelor.belbelor.chevrolet.ChevroletActivity;
import com.belbelor.belbelor.ford.FordActivity;
import com.belbelor.belbelor.toyota.EngineMainActivity;
import com.belbelor.belbelor.toyota.ToyotaActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The manufacturer menu through its rows (home tile 13): each brand row opens its brand screen,
 * and each module row its screen and its protocol check, which, with no module answering, ends
 * having saved nothing.
 */
public class BrandMenuTest extends AppTest {

    /**
     * Classes of the activities created since module() last cleared it; duplicates are kept, and
     * the test only checks membership.
     */
    private final List<Class<?>> created = new ArrayList<>();

    /** Notes in created each screen created. */
    @Before
    public void noteScreens() {
        // Only onActivityCreated records anything; the other callbacks are empty because the
        // interface requires them.
        app.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                created.add(a.getClass());
            }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    @Test
    public void eachBrandOpensItsScreenAndEachModuleItsCheck() {
        // Clearing the modules before connecting means every probe from the check screens goes
        // unanswered, which is the outcome module() waits for.
        hosts.adapter.getCar().modules.clear();
        // Item 12 is the thirteenth home tile, the manufacturer menu.
        connected().clickItem(12).waitForScreen(DesignatedCarActivity.class, 1000);
        // Each pair is a brand name and the screen its row must open. Several brands share a
        // screen (mazda and lincoln open FordActivity), so brand() tells them apart by the title
        // text.
        Object[][] brands = {
                {"ford", FordActivity.class}, {"mazda", FordActivity.class},
                {"lincoln", FordActivity.class}, {"toyota", ToyotaActivity.class},
                {"lexus", ToyotaActivity.class}, {"mercury", ToyotaActivity.class},
                {"chevrolet", ChevroletActivity.class}, {"gmc", ChevroletActivity.class},
                {"opel", ChevroletActivity.class}, {"cadillac", ChevroletActivity.class},
                {"buick", ChevroletActivity.class}};
        // After each brand, back must land on the menu again, or the next brand() cannot find its
        // row.
        for (Object[] b : brands) {
            brand((String) b[0], (Class<? extends Activity>) b[1]);
            app.back().waitForScreen(DesignatedCarActivity.class, 1000);
        }

        brand("ford", FordActivity.class);
        module("ll_pcm_ford_activity", "ford.PCMActivity", "ford.PCMCheckProtocolActivity", "ford_pcm");
        module("ll_tcm_ford_activity", "ford.TCMActivity", "ford.TCMCheckProtocolActivity", "ford_tcm");
        module("ll_abs_ford_activity", "ford.ABSActivity", "ford.ABSCheckProtocolActivity", "ford_abs");
        module("ll_srs_ford_activity", "ford.SRSActivity", "ford.SRSCheckProtocolActivity", "ford_srs");
        app.back().waitForScreen(DesignatedCarActivity.class, 1000);

        brand("toyota", ToyotaActivity.class);
        module("ll_abs_toyota_activity", "toyota.ABSDTCsActivity", "toyota.ABSCheckProtocolActivity", "toyota_abs");
        module("ll_tcm_toyota_activity", "toyota.TCMDTCsActivity", "toyota.TCMCheckProtocolActivity", "toyota_tcm");
        module("ll_srs_toyota_activity", "toyota.SRSDTCsActivity", "toyota.SRSCheckProtocolActivity", "toyota_srs");
        // Toyota's engine modules sit one level deeper, under EngineMainActivity, so two backs are
        // needed afterwards to reach the menu.
        app.click("ll_engine_toyota_activity").waitForScreen(EngineMainActivity.class, 1000);
        module("ll_engine_engine_main_activity", "toyota.EngineDTCsActivity",
                "toyota.EngineDTCsCheckProtocolActivity", "toyota_engine");
        module("ll_engine_ect_engine_main_activity", "toyota.EngineEctDTCsActivity",
                "toyota.EngineEctCheckProtocolActivity", "toyota_engine_and_ect");
        app.back().waitForScreen(ToyotaActivity.class, 1000);
        app.back().waitForScreen(DesignatedCarActivity.class, 1000);

        brand("chevrolet", ChevroletActivity.class);
        module("ll_abs_chevrolet_activity", "chevrolet.ABSDTCsActivity", "chevrolet.ABSCheckProtocolActivity", "chevrolet_abs");
        module("ll_tcm_chevrolet_activity", "chevrolet.TCMDTCsActivity", "chevrolet.TCMCheckProtocolActivity", "chevrolet_tcm");
        module("ll_srs_chevrolet_activity", "chevrolet.SRSDTCsActivity", "chevrolet.SRSCheckProtocolActivity", "chevrolet_srs");
        module("ll_pcm_chevrolet_activity", "chevrolet.EngineDTCsActivity",
                "chevrolet.EngineDTCsCheckProtocolActivity", "chevrolet_pcm");
    }

    /** The brand's row opens its screen, titled with the brand. */
    private void brand(String name, Class<? extends Activity> screen) {
        // The row id is built from the name, e.g. "ford" gives ll_ford_specific_car_activity; the
        // wait allows 2 s for the brand screen to start.
        app.click("ll_" + name + "_specific_car_activity").waitForScreen(screen, 2000);
        // The title's string resource is looked up by the brand name itself, so each brand needs a
        // string of that name. getIdentifier returns 0 when there is none, and getString(0) then
        // throws.
        int title = app.app.getResources().getIdentifier(name, "string", app.app.getPackageName());
        // The first argument is only the failure message.
        assertTrue(app.describe(), app.texts().contains(app.app.getString(title)));
    }

    /**
     * The module row opens its screen and its check; with every probe unanswered the check ends,
     * leaving its module screen on top and the protocol unknown; then back to the menu.
     */
    private void module(String row, String screen, String check, String key) {
        // The menu instance is kept so the final back is checked by identity, not just by class.
        Activity menu = app.current();
        // Cleared before the tap, so screens created by earlier rows cannot end the wait early.
        created.clear();
        app.click(row);
        Class<?> screenClass = type(screen);
        Class<?> checkClass = type(check);
        // Up to 60 s for the check to give up on its probes. The wait ends only when both classes
        // were created and the module screen is on top again.
        app.waitUntil(check + " ended", 60000, () -> created.contains(screenClass)
                && created.contains(checkClass) && screenClass.isInstance(app.current()));
        // The key is built as key plus _protocol, e.g. ford_pcm_protocol. "Unknown" is also the
        // default here, so the assert holds both when nothing was saved and when "Unknown" was
        // saved.
        assertEquals("Unknown", app.app.getSharedPreferences("share_data", 0)
                .getString(key + "_protocol", "Unknown"));
        app.back().waitUntil("the menu", 1000, () -> app.current() == menu);
    }

    private static Class<?> type(String name) {
        try {
            // Names are relative to com.belbelor.belbelor, e.g. "ford.PCMActivity". A missing
            // class fails the test as an assertion error instead of an unchecked exception.
            return Class.forName("com.belbelor.belbelor." + name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
