package com.belbelor.belbelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.belbelor.belbelor.net.OkHttpClientManager;
import com.belbelor.belbelor.utils.db.DBInterface;
import com.belbelor.belbelor.voice.VoiceManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.iflytek.cloud.Microphone;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;
import java.util.List;

import stubs.obd.ObdAdapter;
import stubs.server.VendorServer;

/**
 * The app's hosts on this machine, for the launcher and the tests: the stand-in vendor server
 * (the app's one server setting, the system property belbelor.server, points at it), the
 * stand-in OBD adapter with its car file, the speech stand-in's microphone and the cameras: the
 * phone's camera "0" has a flash unit, its torch off.
 */
public class Hosts {

    public static final String DEFAULT_CAR = "stubs/host/cars/can.json";

    public final VendorServer server;
    public final ObdAdapter adapter;
    public final CameraManager cameras;
    private boolean torch;
    private int requestsShown;

    private Hosts(String carFile) throws Exception {
        server = new VendorServer(0).start();
        System.setProperty("belbelor.server", server.getBaseUrl());
        adapter = ObdAdapter.install(RuntimeEnvironment.getApplication(), carFile);
        cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        cameras.setTorchMode("0", false);
    }

    /** What the hosts saw since the last report: the torch turned on or off, server requests. */
    public String report() {
        String s = "";
        if (shadowOf(cameras).getTorchMode("0") != torch) {
            torch = !torch;
            s += "torch: " + (torch ? "on" : "off") + "\n";
        }
        List<String> log = server.getLog(requestsShown);
        requestsShown += log.size();
        for (String request : log) {
            s += "server: " + request + "\n";
        }
        return s;
    }

    public static Hosts start(String carFile) throws Exception {
        return new Hosts(carFile);
    }

    /** Speaks the words to the phone's microphone. */
    public void say(String words) {
        Microphone.say(words);
    }

    /** Holds a Code 128 barcode of the text in front of the camera of the shown screen. */
    public void showBarcode(AppDriver app, String text) throws Exception {
        Activity a = app.current();
        Field f = a.getClass().getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(a);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new Code128Writer().encode(text, BarcodeFormat.CODE_128, size.width - 20, size.height / 2);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        int top = (size.height - code.getHeight()) / 2;
        int left = (size.width - code.getWidth()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    public void stop() throws Exception {
        server.stop();
        System.clearProperty("belbelor.server");
        endProcess();
    }

    /**
     * Robolectric keeps one class loader for many tests: what a process loses when it ends
     * (singletons such as the database, EventBus subscribers, the microphone's listeners) is
     * cleared after each test, so that the next test's app starts as a new process.
     */
    @SuppressWarnings("unchecked")
    public static void endProcess() throws Exception {
        DBInterface.instance().close("new process");
        clear(DBInterface.class, "dbInterface");
        clear(EventBus.class, "defaultInstance");
        clear(VoiceManager.class, "sInstance");
        clear(OkHttpClientManager.class, "sInstance");
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<Object, Object>) roots.get(null)).clear();
        Field listeners = Microphone.class.getDeclaredField("LISTENERS");
        listeners.setAccessible(true);
        ((List<Object>) listeners.get(null)).clear();
    }

    private static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
