package com.belbelor.belbelor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start on this machine (see README): under Robolectric it starts the stand-in vendor
 * server and points the app at it, plugs the stand-in adapter with its car file in, and opens the
 * app as a user would; then it plays the steps given in -Dsteps, separated by ";":
 * click:ID, text:SHOWN TEXT, item:N, type:ID=TEXT (a field's text, a picker's or wheel's value,
 * a seek bar's progress), tap, drag:FROM>TO, swipe, back, wait:SECONDS, say:WORDS, barcode:TEXT.
 * After each step it prints what the screen shows, the files the app wrote or shared, the pages
 * and downloads it opened, the torch and the server's requests, and saves a picture of the screen
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        Hosts hosts = Hosts.start(System.getProperty("car", Hosts.DEFAULT_CAR));
        try {
            AppDriver app = new AppDriver().start();
            show(app, hosts, 0, "start");
            String steps = System.getProperty("steps", "");
            int n = 1;
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                play(app, hosts, step);
                show(app, hosts, n++, step);
            }
        } finally {
            hosts.stop();
        }
    }

    private static void play(AppDriver app, Hosts hosts, String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "click":
                app.click(arg);
                break;
            case "text":
                app.clickText(arg);
                break;
            case "item":
                app.clickItem(Integer.parseInt(arg));
                break;
            case "type":
                int eq = arg.indexOf('=');
                app.type(arg.substring(0, eq), arg.substring(eq + 1));
                break;
            case "tap":
                app.tap();
                break;
            case "drag":
                String[] ends = arg.split(">");
                app.drag(Integer.parseInt(ends[0]), Integer.parseInt(ends[1]));
                break;
            case "swipe":
                app.swipe();
                break;
            case "back":
                app.back();
                break;
            case "wait":
                app.waitMs((long) (Double.parseDouble(arg) * 1000));
                break;
            case "say":
                hosts.say(arg);
                app.waitMs(500);
                break;
            case "barcode":
                hosts.showBarcode(app, arg);
                app.waitMs(500);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static void show(AppDriver app, Hosts hosts, int n, String step) throws Exception {
        File png = new File(System.getProperty("screens.dir", "target/screens"),
                String.format("%02d", n) + ".png");
        app.screenshot(png);
        System.out.println("== " + n + ": " + step + "\n" + app.report() + hosts.report() + "picture: " + png.getPath());
    }
}
