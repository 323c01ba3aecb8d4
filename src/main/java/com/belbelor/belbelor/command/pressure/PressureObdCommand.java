/*
 * Decodes a one-byte pressure reply into whole kPa text, returning NODATA when checkResult rejects
 * the reply.
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * One-byte pressure in kPa; subclasses may scale the raw byte in preparePressureValue.
 */
public abstract class PressureObdCommand extends ObdCommand {

    /**
     * Holds the raw byte of the last decoded reply; subclasses read it in preparePressureValue, so
     * it must be set before that call, as getFormattedResult does.
     */
    protected int tempValue = 0;

    public PressureObdCommand(String cmd) {
        super(cmd);
    }

    protected int preparePressureValue() {
        return tempValue;
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            // Example: for request 010B, reply 410B65 leaves 65, which is 101 before any scaling.
            tempValue = Integer.parseInt(resultHex.substring(0, 2), 16);
            r = String.valueOf(preparePressureValue());
        }
        return r;
    }

    @Override
    public String getUnit() {
        return "kPa";
    }
}
