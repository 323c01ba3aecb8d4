/*
 * Reads one of two NOx sensor values from the "0183" reply, picked by the constructor position, as
 * an unsigned 16-bit integer in text. The first data byte must have the bit for that position set,
 * or the result is "NODATA". Position 0 uses data bytes two and three, and position 1 uses bytes
 * four and five.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * NOX传感器
 */
public class NOxSensorObdCommand extends ObdCommand{
    private int mPosition;

    public NOxSensorObdCommand(int position) {
        super("0183");
        mPosition = position;
    }

    @Override
    public String getFormattedResult() {
        String res = getResult();
        if (checkResult(res)) {
            res = res.split("4" + cmd.substring(1))[1];
            // the first byte flags which sensors are supported
            String temp = ObdUtil.hexString2binaryString(res.substring(0,2));
            boolean isSupport = temp.charAt(temp.length() - 1 - mPosition) == '1';
            if (!isSupport) {
                return "NODATA";
            }
            // Both start at 0, so a position above 1 whose support bit is set returns "0" without
            // reading any bytes.
            int a = 0;
            int b = 0;
            switch (mPosition) {
                case 0:
                    a = Integer.parseInt(res.substring(2, 4), 16);
                    b = Integer.parseInt(res.substring(4, 6), 16);
                    break;
                case 1:
                    a = Integer.parseInt(res.substring(6, 8), 16);
                    b = Integer.parseInt(res.substring(8, 10), 16);
                    break;
                default:
                    break;
            }
            // Example: position 1 with bytes 0x01 and 0x2C gives 256 + 44 = "300".
            int result = a * 256 + b;
            return "" + result;
        } else {
            return "NODATA";
        }
    }

    @Override
    public String getName() {
        return "";
    }
}
