/*
 * Decodes a two-byte distance reply for the distance commands and remembers the result for unit
 * conversion. Subclasses only supply the command and names. getFormattedResult must run first,
 * because it is the only place that sets the distance that getDistance reads.
 */
package com.belbelor.belbelor.command.distance;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * 当前距离
 */

public abstract class DistanceObdCommand extends ObdCommand {

    /**
     * Stays 0 until a reply has been parsed successfully.
     */
    private int distance;

    public DistanceObdCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        String res = getResult();
        if (checkResult(res)) {
            // The reply echoes the request with a leading "4" in place of the mode's "0" (for
            // example "0131" becomes "4131"). The split keeps the data that follows the echo.
            String[] parts = res.split("4" + cmd.substring(1));
            // Takes the last segment, so if the echo appears more than once, the final occurrence
            // wins.
            String temp = parts[parts.length - 1];
            temp = temp.substring(0, 4);
            int A = Integer.parseInt(temp.substring(0, 2), 16);
            int B = Integer.parseInt(temp.substring(2), 16);
            // Worked example: "41310123" gives A=0x01 and B=0x23, so 1*256+35 = 291.
            this.distance = A * 256 + B;
            String result = String.format("%d", this.distance);
            return result;
        } else {
            return "NODATA";
        }
    }

    public String getDistance(boolean isMetric) {
        // Imperial output multiplies by 0.62137, so 291 km becomes "180.82miles". There is no
        // space before the unit.
        return isMetric ? this.distance + " km" : String.format("%.2f", this.distance * 0.62137f) + "miles";
    }

    @Override
    public String getUnit() {
        return "km";
    }
}
