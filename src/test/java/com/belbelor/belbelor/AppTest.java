package com.belbelor.belbelor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.belbelor.belbelor.activity.ConnectActivity;
import com.belbelor.belbelor.activity.GuideActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.obd.ObdAdapter;

/**
 * Base of the job tests: each test starts the hosts (stand-in server and adapter with its car)
 * and opens the app from its start, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Hosts hosts;
    protected AppDriver app;

    /** The car file plugged in; tests of a non-CAN car override it. */
    protected String carFile() {
        return Hosts.DEFAULT_CAR;
    }

    @Before
    public void startHosts() throws Exception {
        hosts = Hosts.start(carFile());
        app = new AppDriver();
    }

    @After
    public void stopHosts() throws Exception {
        hosts.stop();
    }

    /** From the start past the splash and, on a first run, the guide, to the main screen. */
    protected AppDriver toMain() {
        app.start().current(SplashActivity.class);
        app.click("tv_skip_splash");
        if (app.current() instanceof GuideActivity) {
            app.swipe().swipe().click("btn");
        }
        return app.waitForScreen(MainActivity.class, 1000);
    }

    /**
     * To the main screen, then connects the adapter from the Scan tab as a user does (closing
     * the connect screen's first-visit tip), and goes back to the main screen.
     */
    protected AppDriver connected() {
        toMain().click("tv_connect_scan_fragment").waitForScreen(ConnectActivity.class, 1000);
        if (app.findById("iv_guide_dialog") != null) {
            app.click("iv_guide_dialog");
        }
        app.waitForText(ObdAdapter.NAME, 3000).clickText(ObdAdapter.NAME);
        app.waitUntil("the protocol", 20000, () -> app.toasts.contains(
                app.app.getString(R.string.choose_protocol_success)));
        return app.back().waitForScreen(MainActivity.class, 1000);
    }

    /** Scrolls the home grid to its end, as a user would, and taps the tile that shows the text. */
    protected AppDriver tile(int text) {
        GridView grid = (GridView) app.findById("gv_scan_fragment");
        grid.setSelection(grid.getCount() - 1);
        return app.waitMs(100).clickText(app.app.getString(text));
    }

    /** The home screen's coach-mark overlay laid over the shown screen, or null. */
    protected View coachMark() {
        ViewGroup decor = (ViewGroup) app.current().getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v.getClass().getName().startsWith("com.belbelor.belbelor.view.GuideHelper")) {
                return v;
            }
        }
        return null;
    }

    /** Taps the coach marks away, one after the other. */
    protected void dismissCoachMark() {
        View tip;
        while ((tip = coachMark()) != null) {
            tip.performClick();
        }
    }
}
