/*
 * Decodes one of three values from the "016D" reply, picked by the position given at construction,
 * and returns it as text or "NODATA". The first data byte is a support mask; when the flag for the
 * position is clear, the method returns "NODATA" before reading any later byte. Positions 0 and 1
 * each read a two-byte value and multiply it by 10, position 2 reads one byte and subtracts 40,
 * and any other position returns the raw hex after the header.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * 	燃油压力控制系统
 */
public class FuelPressureControlSystemObdCommand extends ObdCommand{
    /**
     * Fixed for the object's life; it picks both the support flag that is tested and the bytes
     * that are decoded.
     */
    private int mPosition;

    public FuelPressureControlSystemObdCommand(int position) {
        super("016D");
        mPosition = position;
    }

    @Override
    public String getFormattedResult() {
        String res = getResult();
        if (checkResult(res)) {
            String result = "";
            res = res.split("4" + cmd.substring(1))[1];
            // the first byte flags which values are supported
            String temp = ObdUtil.hexString2binaryString(res.substring(0,2));
            // position indexes the flag string from its last character. A '0' there means the
            // value is not reported, and the result is NODATA.
            boolean isSupport = temp.charAt(temp.length() - 1 - mPosition) == '1';
            if (!isSupport) {
                return "NODATA";
            }
            switch (mPosition) {
                case 0:
                    int a = Integer.parseInt(res.substring(2, 4), 16);
                    int b = Integer.parseInt(res.substring(4, 6), 16);
                    // Example: a=0x01 and b=0x00 give (256 + 0) * 10 = "2560".
                    result = "" + ((a * 256) + b) * 10;
                    break;
                case 1:
                    int c = Integer.parseInt(res.substring(6, 8), 16);
                    int d = Integer.parseInt(res.substring(8, 10), 16);
                    result = "" + ((c * 256) + d) * 10;
                    break;
                case 2:
                    int e = Integer.parseInt(res.substring(10, 12), 16);
                    // Example: e=0x50 (80) gives "40", and e=0x00 gives "-40".
                    result = "" + (e - 40);
                    break;
                default:
                    result = res;
                    break;
            }
            return result;
        } else {
            return "NODATA";
        }
    }

    @Override
    public String getName() {
        return "";
    }
}
