/*
 * Decodes the first data byte of a reply into whole Celsius degrees, or NODATA when checkResult
 * rejects the reply.
 */
package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * One-byte temperature: A - 40 in ℃.
 */
public abstract class TemperatureObdCommand extends ObdCommand {

    public TemperatureObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            // Example: data 5A is 90, which gives 50; byte 00 gives -40 and FF gives 215, the two
            // ends of the range.
            r = String.valueOf(Integer.parseInt(resultHex.substring(0, 2), 16) - 40);
        }
        return r;
    }

    @Override
    public String getUnit() {
        return "℃";
    }
}
