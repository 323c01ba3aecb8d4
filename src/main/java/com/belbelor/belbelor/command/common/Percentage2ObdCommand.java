/*
 * Converts a two-byte reply into a percentage string, or "NODATA" when the echo is missing.
 */
package com.belbelor.belbelor.command.common;

/**
 * 返回数据的前两个字节 A、B 按 (A*256+B)*100/255 换算为百分比。
 */
public abstract class Percentage2ObdCommand extends ObdCommand {
    public Percentage2ObdCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        String r;
        if (checkResult(result)) {
            result = result.split("4" + cmd.substring(1))[1];
            int i1 = Integer.parseInt(result.substring(0, 2), 16);
            int i2 = Integer.parseInt(result.substring(2, 4), 16);
            // Bytes "01" and "F4" give 500, and 500*100/255 = 196.08, formatted as "196.1". The
            // format uses the default locale's decimal sign.
            float value = i1 * 256 + i2;
            value = value * 100 / 255;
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
