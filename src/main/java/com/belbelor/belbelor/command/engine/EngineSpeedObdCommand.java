/*
 * Requests engine speed with "010C" and converts the two data bytes to revolutions per minute. All
 * the work happens in getFormattedResult, and it keeps no state between calls.
 */
package com.belbelor.belbelor.command.engine;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 引擎转速
 */

public class EngineSpeedObdCommand extends ObdCommand {

    public EngineSpeedObdCommand() {
        super("010C");
        
    }

    public EngineSpeedObdCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        String temp = getResult();
        // Starting from an empty string lets the integer result be appended as text.
        String res = "";
        if (checkResult(temp)) {
            temp = temp.split("4" + cmd.substring(1))[1];
            // Only the first two data bytes are used, so trailing characters are discarded.
            temp = temp.substring(0, 4);
            int A = Integer.parseInt(temp.substring(0, 2), 16);
            int B = Integer.parseInt(temp.substring(2), 16);
            // Integer division truncates. For example, A=0x1A and B=0xF8 give 6904/4 = 1726 rpm.
            res += (A * 256 + B) / 4;
            return res;
        } else {
            return "NODATA";
        }

    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_engine_speed);
    }

    @Override
    public String getEName() {
        return "Engine Speed";
    }

    @Override
    public String getUnit() {
        return "rpm";
    }
}
