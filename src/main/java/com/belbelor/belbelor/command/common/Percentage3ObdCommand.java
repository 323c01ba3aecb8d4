/*
 * Converts a one-byte signed-offset reply into a percentage string, or "NODATA" when the echo is
 * missing.
 */
package com.belbelor.belbelor.command.common;

/**
 * 所有模式数据为A（-128），单位为%
 *
 */
public abstract class Percentage3ObdCommand extends ObdCommand {
    public Percentage3ObdCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        String r;
        if (checkResult(result)) {
            result = result.split("4" + cmd.substring(1))[1];
            // Byte "40" gives 64-128 = -64 and so -50.0; "00" gives -100.0 and "FF" gives 99.2.
            float value = Integer.parseInt(result.substring(0, 2), 16) - 128;
            value = value * 100 / 128;
            r = String.format("%.1f", value);
        } else {
            r = "NODATA";
        }
        return r;
    }

    @Override
    public String getUnit() {
        return "%";
    }
}
