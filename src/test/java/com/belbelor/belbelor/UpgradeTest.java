package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;

import com.belbelor.belbelor.activity.ConnectActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.UpGradeActivity;
import com.belbelor.belbelor.voice.wakeup.WakeupParams;

import org.junit.Test;

import stubs.obd.ObdAdapter;

public class UpgradeTest extends AppTest {

    /** As AppTest.connected(), tapping away the first-run guide over the Connect screen. */
    private void connect() {
        toMain().click("tv_connect_scan_fragment").waitForScreen(ConnectActivity.class, 1000);
        app.click("iv_guide_dialog");
        app.waitForText(ObdAdapter.NAME, 3000).clickText(ObdAdapter.NAME);
        app.waitUntil("the protocol", 20000, () -> app.toasts.contains(
                app.app.getString(R.string.choose_protocol_success)));
        app.back().waitForScreen(MainActivity.class, 1000);
    }

    private void sayFirmware() {
        hosts.say(WakeupParams.WAKE_WORD);
        app.waitUntil("the voice dialog", 1000, () -> app.findById("tv_voice_dialog") != null);
        hosts.say("firmware");
        app.waitMs(1000);
    }

    @Test
    public void newerFirmwareRenamesTheAdapterThenItIsTheLatest() {
        hosts.server.setFirmwareVersion("1.1");
        connect();
        sayFirmware();
        app.current(UpGradeActivity.class);
        app.click("btn_start_upgrade_activity");
        String success = app.app.getString(R.string.firmware_update_success);
        app.waitUntil("the rename", 600000, () -> app.toasts.contains(success));
        // The adapter restarts under its new name and the link drops: the user reconnects.
        app.waitForText(app.app.getString(R.string.retry), 10000).clickText(app.app.getString(R.string.retry));
        String found = app.app.getString(R.string.choose_protocol_success);
        app.waitUntil("the reconnection", 30000, () -> app.toasts.lastIndexOf(found) > app.toasts.indexOf(success));
        sayFirmware();
        app.current(MainActivity.class);
        assertEquals(app.app.getString(R.string.is_latest_version), app.toasts.get(app.toasts.size() - 1));
    }
}
