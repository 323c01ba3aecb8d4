/*
 * Reads the first data byte of a fuel-type reply and turns it into a name through ObdUtil, or
 * returns NODATA when checkResult rejects the reply.
 */
package com.belbelor.belbelor.command.fuel;

import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * Fuel type (PID 51).
 */
public class FindFuelTypeObdCommand extends ObdCommand {

    public FindFuelTypeObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            // For request 0151 the reply is split on 4151, so a reply of 415101 leaves 01, which
            // is parsed as 1.
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            r = ObdUtil.getFuelTypeName(Integer.parseInt(resultHex.substring(0, 2), 16));
        }
        return r;
    }

    @Override
    public String getName() {
        return "Fuel Type";
    }
}
