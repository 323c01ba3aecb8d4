package com.belbelor.belbelor;

/**
 * The app's hosts on this machine, for the launcher and the tests: the stand-in vendor server
 * (the app's one server setting, the system property belbelor.server, points at it), the
 * stand-in OBD adapter with its car file, the speech stand-in's microphone and the camera.
 */
public class Hosts {

    public static final String DEFAULT_CAR = "stubs/host/cars/can.json";

    public static Hosts start(String carFile) throws Exception {
        Hosts h = new Hosts();
        return h;
    }

    public void say(String words) {
    }

    public void showBarcode(AppDriver app, String text) {
    }

    public void stop() {
    }
}
