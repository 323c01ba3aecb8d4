/*
 * Decodes one of two values from the "016E" reply, picked by the position given at construction.
 * The first data byte is a support mask tested at the position counted from its lowest bit, and a
 * clear flag gives "NODATA". Positions 0 and 1 each combine two bytes, multiply by 10 and divide
 * by 255.0, returning the double as text; any other position returns the hex after the header.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * 喷油压力控制系统
 */
public class InjectionPressureControlSystemObdCommand extends ObdCommand{
    private int mPosition;

    public InjectionPressureControlSystemObdCommand(int position) {
        super("016E");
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
            // Position 0 tests the lowest bit; for example, a mask of "03" marks both values as
            // supported.
            boolean isSupport = temp.charAt(temp.length() - 1 - mPosition) == '1';
            if (!isSupport) {
                return "NODATA";
            }
            switch (mPosition) {
                case 0:
                    int a = Integer.parseInt(res.substring(2, 4), 16);
                    int b = Integer.parseInt(res.substring(4, 6), 16);
                    // The int arithmetic runs first and only the division by 255.0 makes a double;
                    // a=0x00 and b=0xFF give 2550 / 255.0 = "10.0".
                    result = "" + ((a * 256) + b) * 10 / 255.0;
                    break;
                case 1:
                    int c = Integer.parseInt(res.substring(6, 8), 16);
                    int d = Integer.parseInt(res.substring(8, 10), 16);
                    result = "" + ((c * 256) + d) * 10 / 255.0;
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
