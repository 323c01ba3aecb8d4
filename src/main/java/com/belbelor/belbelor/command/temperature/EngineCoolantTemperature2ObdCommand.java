/*
 * Reads PID 0167 and returns one of two coolant temperatures as text, or "NODATA". The reply is
 * cut after its "4167" echo. The first byte is a flag byte, and bytes A and B are readings offset
 * by 40. A reading is returned only when its flag bit is '1'.
 */
package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

public class EngineCoolantTemperature2ObdCommand extends ObdCommand {

    /**
     * A value of 0 selects byte A and any other value selects byte B. The String constructor
     * leaves it at the int default of 0.
     */
    private int mPosition;

    public EngineCoolantTemperature2ObdCommand(int position) {
        super("0167");
        mPosition = position;
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        boolean res = checkResult(result);
        String ret = "NODATA";
        if (res) {
            String value = result.split("4" + cmd.substring(1))[1];
            // At least six hex characters must follow the echo, or substring throws. Example: A =
            // 0x7B (123) is reported as "83".
            int xA = Integer.parseInt(value.substring(2, 4), 16);
            int xB = Integer.parseInt(value.substring(4, 6), 16);
            String binary = ObdUtil.hexString2binaryString(value.substring(0, 2));
            if (mPosition == 0) {
                if (binary.charAt(7) == '1') {
                    xA = xA - 40;
                    ret = xA + "";
                }
            } else {
                if (binary.charAt(6) == '1') {
                    xB = xB - 40;
                    ret = xB + "";
                }
            }
        }
        return ret;
    }

    public EngineCoolantTemperature2ObdCommand(String command) {
        super(command);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_engine_coolant_temperature2);
    }
}
