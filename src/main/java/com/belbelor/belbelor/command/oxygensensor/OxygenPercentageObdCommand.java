/*
 * Turns the second data byte after the echoed header into a percentage with two decimals, or
 * returns "NODATA" when checkResult rejects the reply.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.command.common.ObdCommand;

public abstract class OxygenPercentageObdCommand extends ObdCommand {

    public OxygenPercentageObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            // The byte is scaled so that 128 is 100%. For example, 0x40 gives "50.00" and 0x80
            // gives "100.00".
            r = String.format("%.2f", Integer.parseInt(resultHex.substring(2, 4), 16) * 100f / 128f);
        }
        return r;
    }

    @Override
    public String getUnit() {
        return "%";
    }
}
