/*
 * Converts the first data byte after the echoed header into a sensor voltage with three decimals.
 * When checkResult rejects the reply, the result is "NODATA".
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * Oxygen Sensors Voltage ObdCommand
 */
public abstract class OxygenVoltageObdCommand extends ObdCommand {

    public OxygenVoltageObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            // Each count is 1/200 V, so 0x64 gives "0.500" and 0xC8 gives "1.000".
            r = String.format("%.3f", Integer.parseInt(resultHex.substring(0, 2), 16) / 200.0);
        }
        return r;
    }

    @Override
    public String getUnit() {
        return "V";
    }
}
