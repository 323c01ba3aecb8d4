package com.belbelor.belbelor.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.belbelor.belbelor.Bean.UnitBean;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Small helpers shared by the screens and the Bluetooth service.
 */
public class CommUtils {

    private static final String AUTHORITY = "com.belbelor.belbelor.fileprovider";

    /**
     * ELM327 protocol names by ATSP number (1 to C).
     */
    private static final String[] PROTOCOL_NAMES = {"Auto", "SAE J1850 PWM", "SAE J1850 VPW",
            "ISO 9141-2", "ISO 14230-4 KWP (5 baud init)", "ISO 14230-4 KWP (fast init)",
            "ISO 15765-4 CAN (11 bit ID, 500 kbaud)", "ISO 15765-4 CAN (29 bit ID, 500 kbaud)",
            "ISO 15765-4 CAN (11 bit ID, 250 kbaud)", "ISO 15765-4 CAN (29 bit ID, 250 kbaud)",
            "SAE J1939 CAN (29 bit ID, 250 kbaud)", "USER1 CAN (11 bit ID, 125 kbaud)",
            "USER2 CAN (11 bit ID, 50 kbaud)"};

    /**
     * Metric units by CmdInfo unitChoose (1 to 10), their imperial units, and scale and bias from
     * metric to imperial.
     */
    private static final String[] METRIC_UNITS = {"", "℃", "km", "kPa", "kPa", "km/h", "g/s", "Pa", "kPa", "L/h", "Nm"};
    private static final String[] IMPERIAL_UNITS = {"", "℉", "mile", "psi", "inHg", "mph", "lb/min", "inH2O", "psi", "gal/h", "lb·ft"};
    private static final double[] SCALES = {1, 1.8, 0.621371, 0.145038, 0.2953, 0.621371, 0.132277, 0.00401865, 0.145038, 0.264172, 0.737562};
    private static final double[] BIASES = {0, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Content URI of a file to share, through the app's FileProvider.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /**
     * ASCII text as hex digits, two per character, e.g. "AT" gives "4154".
     */
    public static String toHexString(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            sb.append(String.format("%02x", (int) s.charAt(i) & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Returns 1 if the zero-based bit at the given index is set, otherwise 0.
     */
    public static int getState(int val, int bit) {
        return (val & (1 << bit)) == 0 ? 0 : 1;
    }

    /**
     * Whether the car supports a mode 01 PID ("01XX"), from the support bit strings of 0100, 0120,
     * 0140, 0160 and 0180 (32 bits each, PID 01 first).
     */
    public static boolean isSupport(String[] supportedPids, String pid) {
        if (supportedPids == null || pid == null || pid.length() < 4) {
            return false;
        }
        int n = Integer.parseInt(pid.substring(2, 4), 16);
        if (n == 0) {
            return true;
        }
        int index = (n - 1) / 32;
        int bit = (n - 1) % 32;
        if (index >= supportedPids.length || supportedPids[index] == null || supportedPids[index].length() <= bit) {
            return false;
        }
        return supportedPids[index].charAt(bit) == '1';
    }

    /**
     * ELM327 name of an ATSP protocol number; "Unknown" when none is known.
     */
    public static String getProtocolName(int protocol) {
        if (protocol < 1 || protocol >= PROTOCOL_NAMES.length) {
            return "Unknown";
        }
        return PROTOCOL_NAMES[protocol];
    }

    /**
     * Whether a unit text is metric (anything that is not one of the imperial units).
     */
    public static boolean isMetric(String unit) {
        for (int i = 1; i < IMPERIAL_UNITS.length; i++) {
            if (IMPERIAL_UNITS[i].equals(unit)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The unit of a CmdInfo unitChoose: metric (value unchanged) or imperial (converted from
     * metric), with the decimals to show.
     */
    public static UnitBean getUnit(Integer unitChoose, boolean isMetric, Integer metricDecimal, Integer imperialDecimal) {
        int choose = unitChoose == null || unitChoose < 0 || unitChoose >= SCALES.length ? 0 : unitChoose;
        UnitBean bean = new UnitBean();
        if (isMetric) {
            bean.setUnit(METRIC_UNITS[choose]);
            bean.setScale(1, 0, 0);
            bean.setDecimal(metricDecimal == null ? 0 : metricDecimal);
        } else {
            bean.setUnit(IMPERIAL_UNITS[choose]);
            bean.setScale(SCALES[choose], 0, BIASES[choose]);
            bean.setDecimal(imperialDecimal == null ? 0 : imperialDecimal);
        }
        return bean;
    }

    public static String getVersionName(Context context) {
        return UpdateHelper.getVersionName();
    }

    /**
     * The phone's first IPv4 address that is not loopback, or "0.0.0.0".
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("getIPAddress: " + e);
        }
        return "0.0.0.0";
    }
}
