/*
 * Stand-in for the Bluetooth LE OBD adapter (a device), joined to Robolectric's Bluetooth: the
 * phone's adapter is on, the OBD adapter advertises service 0xFFF0 under the name
 * "Belbelor-V1.0", and a GATT connection to it offers FFF0 (FFF1 notify, FFF2 write) and FFAA
 * (FFAB notify + write). Each line written is answered by the Elm327 on the notify side of the
 * characteristic written to, in chunks of at most 20 bytes, once notifications are enabled.
 * Callbacks arrive on the main looper, as the app's Handler expects: a run idles the main looper
 * to let the link and the app's worker threads move on.
 */
package stubs.obd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class ObdAdapter {
    public static final String ADDRESS = "00:1D:A5:68:98:8B";
    public static final String NAME = "Belbelor-V1.0";
    public static final UUID FFF0 = uuid16(0xFFF0);
    public static final UUID FFF1 = uuid16(0xFFF1);
    public static final UUID FFF2 = uuid16(0xFFF2);
    public static final UUID FFAA = uuid16(0xFFAA);
    public static final UUID FFAB = uuid16(0xFFAB);
    public static final UUID CCCD = uuid16(0x2902);

    private final Elm327 elm;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The GATT connection open now, if any. */
    private BluetoothGatt linked;

    /**
     * Turns the phone's Bluetooth on and puts the OBD adapter, plugged into the car of carFile (a
     * path, or a name in stubs/host/cars such as "can"), in range. Call on the main thread before
     * the app scans or connects.
     */
    public static ObdAdapter install(Context context, String carFile) {
        return new ObdAdapter(context, Car.load(carFile));
    }

    private ObdAdapter(Context context, Car car) {
        elm = new Elm327(car);
        ShadowPackageManager pm = Shadow.extract(context.getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        pm.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(NAME);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setGattConnectionInterceptor(this::connect);
        advertise();
    }

    public Car getCar() {
        return elm.getCar();
    }

    /** The adapter is pulled out of the car's socket: an open link drops. */
    public void unplug() {
        if (linked != null) {
            final ShadowBluetoothGatt shadow = Shadow.extract(linked);
            later(() -> shadow.notifyDisconnection(ADDRESS));
        }
    }

    /** Adds the advertisement to the scanner and hands it to scans already running. */
    private void advertise() {
        byte[] name = device.getName().getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF}, 0, 7);
        adv.write(name.length + 1);
        adv.write(0x09);
        adv.write(name, 0, name.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), -60,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            boolean match = scan.scanFilters().isEmpty();
            for (ScanFilter f : scan.scanFilters()) {
                match |= f.matches(result);
            }
            if (match && scan.scanCallback() != null) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** The device side of a new GATT connection (called from the app's connectGatt). */
    private void connect(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        Link link = new Link(gatt, shadow.getGattCallback());
        linked = gatt;
        shadow.setGattCallback(link);
        // Services come in handle order, FFAA before FFF0: the shadow keeps them in a hash set,
        // so each one's hash fixes its place.
        shadow.addDiscoverableService(service(FFAA, 1, link.ffab));
        shadow.addDiscoverableService(service(FFF0, 2, link.fff1, link.fff2));
        shadow.allowCharacteristicNotification(link.fff1);
        shadow.allowCharacteristicNotification(link.ffab);
        later(() -> shadow.notifyConnection(ADDRESS));
    }

    private static BluetoothGattService service(UUID uuid, final int order, BluetoothGattCharacteristic... cs) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY) {
            @Override
            public int hashCode() {
                return order;
            }
        };
        for (BluetoothGattCharacteristic c : cs) {
            s.addCharacteristic(c);
        }
        return s;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    /** Runs r on the main looper once the calling thread (an app worker thread) has finished. */
    private void later(final Runnable r) {
        final Thread caller = Thread.currentThread();
        if (caller == main.getLooper().getThread()) {
            main.post(r);
            return;
        }
        new Thread(() -> {
            try {
                caller.join(2000);
            } catch (InterruptedException ignored) {
                // post anyway
            }
            main.post(r);
        }).start();
    }

    /** One GATT connection: passes the stack's callbacks to the app's and answers its writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic fff1 = characteristic(FFF1, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        final BluetoothGattCharacteristic fff2 = characteristic(FFF2,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        final BluetoothGattCharacteristic ffab = characteristic(FFAB, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        final StringBuilder obdLine = new StringBuilder();
        final StringBuilder nameLine = new StringBuilder();
        volatile boolean connected;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            String text = new String(c.getValue(), StandardCharsets.ISO_8859_1);
            if (c.getUuid().equals(FFF2)) {
                answer(obdLine, text, fff1);
            } else if (c.getUuid().equals(FFAB)) {
                answer(nameLine, text, ffab);
            }
        }

        /** Takes each CR-terminated line written and sends the reply on notify. */
        private void answer(StringBuilder line, String text, BluetoothGattCharacteristic notify) {
            line.append(text);
            int cr;
            while ((cr = line.indexOf("\r")) >= 0) {
                String cmd = line.substring(0, cr).replace("\n", "");
                line.delete(0, cr + 1);
                String reply = elm.command(cmd);
                if (cmd.trim().toUpperCase().startsWith("AT+REBOOT")) {
                    reboot();
                } else {
                    send(notify, reply.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        }

        private void send(final BluetoothGattCharacteristic c, final byte[] reply) {
            later(() -> {
                for (int at = 0; at < reply.length; at += 20) {
                    final byte[] chunk = Arrays.copyOfRange(reply, at, Math.min(reply.length, at + 20));
                    main.post(() -> notify(c, chunk));
                }
            });
        }

        private void notify(BluetoothGattCharacteristic c, byte[] value) {
            BluetoothGattDescriptor cccd = c.getDescriptor(CCCD);
            if (connected && Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                c.setValue(value);
                app.onCharacteristicChanged(gatt, c, value);
            }
        }

        /** The module restarts under the name given by AT+NAME, dropping the link. */
        private void reboot() {
            final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
            later(() -> {
                if (elm.getNewName() != null) {
                    ((ShadowBluetoothDevice) Shadow.extract(device)).setName(elm.getNewName());
                }
                shadow.notifyDisconnection(ADDRESS);
            });
        }
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }
}
