/*
 * Drives the Settings screen through the app's UI and checks that each option takes effect. The
 * tips switch, together with the reset-tips action, decides whether a coach mark appears on the
 * Scan tab. The screen option sets or clears FLAG_KEEP_SCREEN_ON on the main window. About shows
 * the version and the app name and leads to the company profile, and picking German restarts the
 * app and stores "de". Each test first reaches Main and dismisses its coach mark before opening
 * Settings through toSettings.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.belbelor.belbelor.activity.AboutUsActivity;
import com.belbelor.belbelor.activity.CompanyProfileActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.SettingActivity;
import com.belbelor.belbelor.activity.SplashActivity;
import com.belbelor.belbelor.utils.UpdateHelper;

import org.junit.Test;

/** The Settings screen, opened from the More tab. */
public class SettingsTest extends AppTest {

    @Test
    public void tipsOffHideTheResetCoachMarkAndTipsOnShowIt() {
        toMain();
        dismissCoachMark();
        // Tips are reset first and then switched off, so the Scan tab checks that off hides even a
        // reset tip.
        toSettings().click("tv_reset_tips_setting_activity").click("rb_tips_off_setting_activity");
        // leftImage leads back to Main, waited for up to 1000 ms.
        app.click("leftImage").waitForScreen(MainActivity.class, 1000);
        app.clickText("Scan");
        assertNull("a tip shows with tips off", coachMark());

        app.clickText("More");
        // Switching tips on, with no new reset, brings the reset tip back.
        toSettings().click("rb_tips_on_setting_activity");
        app.click("leftImage").waitForScreen(MainActivity.class, 1000);
        app.clickText("Scan");
        assertNotNull("the reset tip does not show again", coachMark());
    }

    @Test
    public void keepScreenOnFollowsTheSetting() {
        toMain();
        dismissCoachMark();
        // Nothing has changed yet, so the option starts out enabled.
        assertTrue(keepsScreenOn());
        app.clickText("More");
        // After Settings closes, keepsScreenOn reads the window of the screen now current, which
        // is Main.
        toSettings().click("rb_screen_disabled_setting_activity").click("leftImage").waitForScreen(MainActivity.class, 1000);
        assertEquals(false, keepsScreenOn());
        // toSettings clicks More only when the settings row is missing, so this works whichever
        // tab Main comes back on.
        toSettings().click("rb_screen_enabled_setting_activity").click("leftImage").waitForScreen(MainActivity.class, 1000);
        assertTrue(keepsScreenOn());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheCompanyProfile() {
        toMain();
        dismissCoachMark();
        app.clickText("More");
        toSettings().click("ll_aboutus_setting_activity").waitForScreen(AboutUsActivity.class, 1000);
        // The message argument prints every on-screen text if the version string is missing.
        assertTrue(app.texts().toString(), app.texts().contains("V" + UpdateHelper.getVersionName()));
        assertTrue(app.texts().contains(app.app.getString(R.string.app_name)));
        app.click("tv_company_profile_aboutus_activity").waitForScreen(CompanyProfileActivity.class, 1000);
    }

    @Test
    public void languagePickedIsSavedAndTheAppRestartsInIt() {
        // The MainActivity instance is kept so the test can prove below that the restart built a
        // new one.
        MainActivity before = toMain().current(MainActivity.class);
        dismissCoachMark();
        app.clickText("More");
        toSettings().click("ll_language_setting_activity");
        app.clickText(app.app.getString(R.string.language_german));
        // The restart goes back through the splash screen before Main.
        app.waitForScreen(SplashActivity.class, 1000).waitForScreen(MainActivity.class, 3000);
        assertNotSame(before, app.current());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList(
                "Fehlercodes lesen", "MIL-Status", "Scan", "Live", "Mehr")));
        // The choice is stored as "de" under "language" in the share_data preferences.
        assertEquals("de", app.app.getSharedPreferences("share_data", 0).getString("language", null));
    }

    // --- helpers ---

    private AppDriver toSettings() {
        if (app.findById("ll_settings_more_fragment") == null) {
            app.clickText("More");
        }
        return app.click("ll_settings_more_fragment").waitForScreen(SettingActivity.class, 1000);
    }

    private boolean keepsScreenOn() {
        // Only the keep-screen-on bit is tested, so other window flags don't matter.
        return (app.current().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
