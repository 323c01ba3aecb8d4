/*
 * Checks the voice dialog on the main screen: wakeUp says the wake word through the test hosts and
 * waits up to a second for the dialog. A known command then opens its screen. Silence ends in the
 * recognition-failed text with the retry button visible. Words that match nothing close the dialog
 * within 1.5 s and leave Main current.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.VehicleInfoActivity;
import com.belbelor.belbelor.voice.wakeup.WakeupParams;

import org.junit.Test;

public class VoiceTest extends AppTest {

    /** On the main screen the wake word opens the voice dialog. */
    private void wakeUp() {
        toMain();
        hosts.say(WakeupParams.WAKE_WORD);
        app.waitUntil("the voice dialog", 1000, () -> app.findById("tv_voice_dialog") != null);
    }

    @Test
    public void wakeWordThenSpokenCommandOpensItsScreen() {
        wakeUp();
        hosts.say("Vehicle info");
        app.waitForScreen(VehicleInfoActivity.class, 2000);
    }

    @Test
    public void silenceShowsRecognitionFailedWithTheRetryButton() {
        wakeUp();
        app.waitForText(app.app.getString(R.string.recognition_failed), 6000);
        assertEquals(android.view.View.VISIBLE, app.findById("btn_voice_dialog").getVisibility());
    }

    @Test
    public void wordsThatMatchNothingCloseTheDialogAndStayOnMain() {
        wakeUp();
        hosts.say("what a nice day");
        app.waitMs(1500);
        assertNull(app.findById("tv_voice_dialog"));
        assertEquals(MainActivity.class, app.current().getClass());
    }
}
