/*
 * Checks that a VIN read from a barcode fills the VIN field of both the Vehicle Info and the Read
 * Codes screens and is then looked up. connected() brings up the main screen, and each screen's
 * scan icon opens CaptureActivity. scan() then has the hosts show the barcode, so the scanner
 * hands the VIN back to the screen that called it. Seeing the make "Honda" afterwards shows the
 * lookup used the scanned text.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belbelor.belbelor.activity.CaptureActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.ReadCodesActivity;
import com.belbelor.belbelor.activity.VehicleInfoActivity;

import org.junit.Test;

public class BarcodeTest extends AppTest {

    /** A Honda VIN, not the plugged-in car's, so the screens can only have it from the barcode. */
    private static final String VIN = "1HGCR2F3XFA000001";

    /** Holds the VIN's barcode before the scanner's camera; the scanner returns to the caller. */
    private void scan(Class<? extends Activity> caller) throws Exception {
        // Takes the top screen as the scanner before the barcode is shown to it.
        app.current(CaptureActivity.class);
        hosts.showBarcode(app, VIN);
        app.waitForScreen(caller, 1000);
    }

    @Test
    public void scannedVinIsLookedUpInVehicleInfoAndReadCodes() throws Exception {
        connected();
        app.clickText("Vehicle Info").waitForScreen(VehicleInfoActivity.class, 1000);
        app.click("iv_codescan_vehicle_info_activity");
        scan(VehicleInfoActivity.class);
        // The field holds exactly the scanned text, with nothing added or trimmed.
        assertEquals(VIN, app.text("et_vin_vehicle_info_activity"));
        app.click("btn_vehicle_info_activity");
        // Up to 5 s for the lookup to answer and put the make on screen.
        app.waitUntil("the vehicle's make", 5000, () -> app.findByText("Honda") != null);

        app.back().waitForScreen(MainActivity.class, 1000);
        app.clickText("Read Codes").waitForScreen(ReadCodesActivity.class, 1000);
        app.click("iv_codescan_readcodes_activity");
        scan(ReadCodesActivity.class);
        assertEquals(VIN, app.text("et_vin_readcodes_activity"));
        // Here the result is read from FlApplication's VIN object rather than from on-screen text,
        // waiting up to 5 s for its make.
        app.waitUntil("the model and year", 5000, () -> "Honda".equals(FlApplication.sInstance.getVin().getMake()));
    }
}
