/*
 * Checks app start. On the first run, the splash screen gives way to the guide, and two swipes
 * plus its button reach Main with its Scan, Live and More tabs. When the "MyGuide" preference
 * isFirst is false, the same 2100 ms wait ends on Main with no guide.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbelor.belbelor.activity.GuideActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.SplashActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void splashThenGuideOnFirstRunThenMainWithItsTabs() {
        app.start().current(SplashActivity.class);
        app.waitMs(2100).current(GuideActivity.class);
        app.swipe().swipe().click("btn").current(MainActivity.class);
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Scan", "Live", "More")));
        app.clickText("More");
        assertTrue(app.texts().contains("Settings"));
    }

    @Test
    public void secondRunSkipsTheGuide() {
        app.app.getSharedPreferences("MyGuide", 0).edit().putBoolean("isFirst", false).commit();
        app.start().waitMs(2100);
        assertEquals(MainActivity.class, app.current().getClass());
    }
}
