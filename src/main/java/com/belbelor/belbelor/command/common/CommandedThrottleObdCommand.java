/*
 * Decodes one of up to four throttle actuator fields from the 016C response, selected by a
 * position given at construction. The first data byte is a support mask. If the bit for the
 * position is set, the matching byte is scaled to a percentage; otherwise NODATA is returned.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * 016C(命令节气门执行器控制命令)
 */
public class CommandedThrottleObdCommand extends ObdCommand {

    private int mPosition;

    public CommandedThrottleObdCommand(int position) {
        super("016C");
        this.mPosition = position;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getFormattedResult() {
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            result = rawData.split("4" + cmd.substring(1))[1];
            result = ObdUtil.hexString2binaryString(result.substring(0, 2));
            // Bit 0 of the mask is the last character of the binary string, so position 0 checks
            // the least significant bit.
            char ch = result.charAt(result.length() - 1 - mPosition);
            result = "NODATA";
            if (ch == '1') {
                result = rawData.split("4" + cmd.substring(1))[1];
                // Stays 0 for a position outside 0–3, which then formats as "0.0".
                int value = 0;
                switch (mPosition) {
                    case 0:
                        value = Integer.parseInt(result.substring(2, 4), 16);
                        break;
                    case 1:
                        value = Integer.parseInt(result.substring(4, 6), 16);
                        break;
                    case 2:
                        value = Integer.parseInt(result.substring(6, 8), 16);
                        break;
                    case 3:
                        value = Integer.parseInt(result.substring(8, 10), 16);
                        break;
                }
                // All four fields share one scale: for example, 80 = 128 gives 128*100/255 ≈ 50.2.
                result = value * 100 / 255d + "";
            }
        }
        return result;
    }
}
