/*
 * Checks the firmware upgrade reached by voice. With the test server offering 1.1, the wake word
 * and "firmware" open the upgrade screen, and its start button runs until the success toast. The
 * link then drops, so Retry is pressed. After that, asking again must end on Main with the
 * is-latest toast as the newest one.
 */
package com.belbelor.belbelor;

import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.UpGradeActivity;
import com.belbelor.belbelor.voice.wakeup.WakeupParams;

import org.junit.Test;

public class UpgradeTest extends AppTest {

    private void sayFirmware() {
        hosts.say(WakeupParams.WAKE_WORD);
        app.waitUntil("the voice dialog", 1000, () -> app.findById("tv_voice_dialog") != null);
        hosts.say("firmware");
    }

    @Test
    public void newerFirmwareRenamesTheAdapterThenItIsTheLatest() {
        hosts.server.setFirmwareVersion("1.1");
        connected();
        sayFirmware();
        app.waitForScreen(UpGradeActivity.class, 3000);
        app.click("btn_start_upgrade_activity");
        String success = app.app.getString(R.string.firmware_update_success);
        app.waitUntil("the rename", 600000, () -> app.toasts.contains(success));
        // The adapter restarts under its new name and the link drops: the user reconnects.
        app.waitForText(app.app.getString(R.string.retry), 10000).clickText(app.app.getString(R.string.retry));
        String found = app.app.getString(R.string.choose_protocol_success);
        // Comparing lastIndexOf with indexOf requires the protocol-found toast to come after this
        // update's success toast, not from an earlier connection.
        app.waitUntil("the reconnection", 30000, () -> app.toasts.lastIndexOf(found) > app.toasts.indexOf(success));
        sayFirmware();
        String latest = app.app.getString(R.string.is_latest_version);
        app.waitUntil("the answer", 3000, () -> latest.equals(app.toasts.get(app.toasts.size() - 1)));
        app.current(MainActivity.class);
    }
}
