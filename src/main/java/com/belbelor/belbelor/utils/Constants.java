/*
 * Holds the Bluetooth UUIDs used when scanning and when finding services and characteristics after
 * connecting, grouped into a scan array and a connect-service array.
 */
package com.belbelor.belbelor.utils;

import java.util.UUID;

public class Constants {
    ///SCAN UUID
    public static final UUID P01_UUID = UUID.fromString("00004353-0000-1000-8000-00805F9B34FB");
    /**
     * Values of the form 0000xxxx-0000-1000-8000-00805F9B34FB follow the Bluetooth base UUID.
     * UUID.fromString ignores hex case, so mixed upper- and lower-case strings still compare
     * equal.
     */
    public static final UUID P02_04_UUID = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");

    /// CONNECT SERVICE_UUID
    public static final UUID VLINK_SERVICE_UUID = UUID.fromString("e7810a71-73ae-499d-8c15-faa9aef0c3f2");
    public static final UUID SERVER01_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE02_UUID = UUID.fromString("0000FFAA-0000-1000-8000-00805f9b34fb");
    /**
     * SERVICE03_UUID is the same object as P02_04_UUID, so this one UUID appears in both arrays
     * below.
     */
    public static final UUID SERVICE03_UUID = P02_04_UUID;

    ///CONNECT CHARACT_UUID
    public static final UUID VLINK_READ_WRITE_UUID = UUID.fromString("bef8d6c9-9c21-4c9e-b632-bd58c1009f9f");
    public static final UUID CHARAC01_NOTIFY_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARAC02_WRITE_NOTIFY_UUID = UUID.fromString("0000FFAB-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARAC03_NOTIFY_UUID = UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARAC04_WRITE_UUID = UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb");

    public static final UUID[] SCAN_UUID_ARRAY = {P01_UUID, P02_04_UUID};
    public static final UUID[] CONNECT_SERVICE_UUID_ARRAY = {VLINK_SERVICE_UUID, SERVER01_UUID, SERVICE02_UUID, SERVICE03_UUID};

}
