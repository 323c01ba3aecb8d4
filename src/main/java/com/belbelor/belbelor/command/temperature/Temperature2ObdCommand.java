/*
 * Decodes two data bytes of a reply into one-decimal Celsius text, or NODATA when checkResult
 * rejects the reply.
 */
package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * Two-byte temperature (catalyst): (256A + B) / 10 - 40 in ℃.
 */
public abstract class Temperature2ObdCommand extends ObdCommand {

    public Temperature2ObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            // The four hex digits are bytes A and B read together as 256A + B.
            int value = Integer.parseInt(resultHex.substring(0, 4), 16);
            // Example: data 01 F4 is 500, and 500 / 10 - 40 gives 10.0.
            r = String.format("%.1f", value / 10f - 40);
        }
        return r;
    }

    @Override
    public String getUnit() {
        return "℃";
    }
}
