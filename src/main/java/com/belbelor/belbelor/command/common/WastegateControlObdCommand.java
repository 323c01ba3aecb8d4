/*
 * Sends the request "0172" and turns the reply into a percentage for one of four slots chosen at
 * construction. The first data byte is a bit mask that says whether the slot has a value. If that
 * bit is set, the slot's own byte is scaled from 0–255 to 0–100. Otherwise the result stays
 * "NODATA".
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * 废气门控制
 */

public class WastegateControlObdCommand extends ObdCommand {

    /**
     * Bit index in the first data byte, and selector of the data byte that follows it; only 0 to 3
     * read a byte, any other value leaves the state at 0.
     */
    private int mPosition;

    public WastegateControlObdCommand(int position) {
        super("0172");
        mPosition = position;
    }

    @Override
    public String getFormattedResult() {
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            // "4" plus the command without its first character gives "4172", so only the text
            // after that reply header is kept.
            rawData = rawData.split("4" + cmd.substring(1))[1];
            String binaryString = ObdUtil.hexString2binaryString(rawData.substring(0, 2));
            int state = 0;
            // The character is counted from the right end, so position 0 tests the lowest bit of
            // the first byte.
            if (binaryString.charAt(binaryString.length() - 1 - mPosition) == '1') {
                switch (mPosition) {
                    case 0:
                        state = Integer.parseInt(rawData.substring(2, 4), 16);
                        break;
                    case 1:
                        state = Integer.parseInt(rawData.substring(4, 6), 16);
                        break;
                    case 2:
                        state = Integer.parseInt(rawData.substring(6, 8), 16);
                        break;
                    case 3:
                        state = Integer.parseInt(rawData.substring(8, 10), 16);
                        break;
                }
                // Example: slot byte "80" is 128, and 128 * 100 / 255.0 is about 50.2, returned as
                // a decimal string.
                result = state * 100 / 255.0 + "";
            }
        }
        return result;
    }

    @Override
    public String getName() {
        return "";
    }
}
