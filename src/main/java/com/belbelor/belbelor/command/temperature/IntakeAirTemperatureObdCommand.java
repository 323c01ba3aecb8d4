/*
 * Reads PID 0168 and returns one of six intake air temperatures as text, chosen by a position from
 * 0 to 5. After the "4168" echo, the first byte holds the flag bits and bytes A to F hold readings
 * offset by 40. A reading whose flag bit is not '1' leaves "NODATA". getName returns an empty
 * string.
 */
package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdUtil;

public class IntakeAirTemperatureObdCommand extends ObdCommand {
    /**
     * Values 0 to 5 select bytes A to F, and position n tests the binary character at index 7 - n.
     */
    private int mPosition;

    public IntakeAirTemperatureObdCommand(int position) {
        super("0168");
        mPosition = position;
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        boolean res = checkResult(result);
        String ret = "NODATA";
        if (res) {
            String value = result.split("4" + cmd.substring(1))[1];
            // All six bytes are parsed before the switch. The reply therefore needs at least 14
            // hex characters after the echo, even when only A is wanted, or substring throws.
            int xA = Integer.parseInt(value.substring(2, 4), 16);
            int xB = Integer.parseInt(value.substring(4, 6), 16);
            int xC = Integer.parseInt(value.substring(6, 8), 16);
            int xD = Integer.parseInt(value.substring(8, 10), 16);
            int xE = Integer.parseInt(value.substring(10, 12), 16);
            int xF = Integer.parseInt(value.substring(12, 14), 16);
            String binary = ObdUtil.hexString2binaryString(value.substring(0, 2));
            switch (mPosition) {
                case 0:
                    // Example: if index 7 of the flag string is '1' and A = 0x3C (60), position 0
                    // returns "20".
                    if (binary.charAt(7) == '1') {
                        xA = xA - 40;
                        ret = xA + "";
                    }
                    break;
                case 1:
                    if (binary.charAt(6) == '1') {
                        xB = xB - 40;
                        ret = xB + "";
                    }
                    break;
                case 2:
                    if (binary.charAt(5) == '1') {
                        xC = xC - 40;
                        ret = xC + "";
                    }
                    break;
                case 3:
                    if (binary.charAt(4) == '1') {
                        xD = xD - 40;
                        ret = xD + "";
                    }
                    break;
                case 4:
                    if (binary.charAt(3) == '1') {
                        xE = xE - 40;
                        ret = xE + "";
                    }
                    break;
                case 5:
                    if (binary.charAt(2) == '1') {
                        xF = xF - 40;
                        ret = xF + "";
                    }
                    break;
                default:
                    // Unknown position: hand back the raw response data
                    ret = value;
                    break;
            }
        }
        // "NODATA" also comes back when checkResult rejects the reply.
        return ret;
    }

    @Override
    public String getName() {
        return "";
    }
}
