/*
 * Runs each of the four Chevrolet modules on the car from chevrolet.json, reusing ToyotaTest's
 * toModule and readThenErase helpers. Each test connects, then gives toModule the preference key,
 * the expected protocol name, the module screen and the menu row id. readThenErase then gets the
 * share button id, the module label, and the code, status and description the list must show
 * before erasing.
 */
package com.belbelor.belbelor;

import static com.belbelor.belbelor.ToyotaTest.readThenErase;
import static com.belbelor.belbelor.ToyotaTest.toModule;

import com.belbelor.belbelor.chevrolet.ABSDTCsActivity;
import com.belbelor.belbelor.chevrolet.EngineDTCsActivity;
import com.belbelor.belbelor.chevrolet.SRSDTCsActivity;
import com.belbelor.belbelor.chevrolet.TCMDTCsActivity;

import org.junit.Test;

/**
 * Chevrolet diagnostics from the app's start (home tile 13, Chevrolet, a module) on a GMLAN
 * Chevrolet (stubs/host/cars/chevrolet.json): the check screen finds the module's protocol, its
 * codes are listed with their chevrolet.bin definitions, and erase clears them.
 */
public class ChevroletTest extends AppTest {

    /**
     * The protocol name all four modules are expected to report; every test here passes it to
     * toModule.
     */
    private static final String GMLAN = "CAN 500k Type1";

    @Override
    protected String carFile() {
        // Overrides AppTest's default car, so every test in this class runs against the Chevrolet
        // file.
        return "stubs/host/cars/chevrolet.json";
    }

    @Test
    public void absCodesReadAndErased() {
        // The ABS row opens chevrolet.ABSDTCsActivity, and its protocol is stored under
        // chevrolet_abs_protocol.
        toModule(connected(), "chevrolet", "chevrolet_abs_protocol", GMLAN, ABSDTCsActivity.class,
                "ll_abs_chevrolet_activity");
        readThenErase(app, "rightImage2", "ABS",
                "C0045", "Current", "Left Rear Wheel Speed Sensor Circuit");
    }

    @Test
    public void tcmCodesReadAndErased() {
        toModule(connected(), "chevrolet", "chevrolet_tcm_protocol", GMLAN, TCMDTCsActivity.class,
                "ll_tcm_chevrolet_activity");
        readThenErase(app, "rightImage2", "TCM",
                "P0740", "Current", "Torque Converter Clutch Solenoid Circuit/Open");
    }

    @Test
    public void srsCodesReadAndErased() {
        toModule(connected(), "chevrolet", "chevrolet_srs_protocol", GMLAN, SRSDTCsActivity.class,
                "ll_srs_chevrolet_activity");
        readThenErase(app, "rightImage2", "SRS",
                "B0001", "Current", "Driver Frontal Stage 1 Deployment Control");
    }

    @Test
    public void pcmCodesReadAndErased() {
        // The PCM row opens chevrolet.EngineDTCsActivity, so its screen class differs from the
        // row's name.
        toModule(connected(), "chevrolet", "chevrolet_pcm_protocol", GMLAN, EngineDTCsActivity.class,
                "ll_pcm_chevrolet_activity");
        // The expected description is the chevrolet.bin text for P0420, with its status Current.
        readThenErase(app, "rightImage2", "PCM",
                "P0420", "Current", "Catalyst System Efficiency Below Threshold (Bank 1)");
    }
}
