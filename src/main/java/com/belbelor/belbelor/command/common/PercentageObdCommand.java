/*
 * Scales a one-byte reply to 0-100 percent as a one-decimal string, or "NODATA" when the echo is
 * missing.
 */
package com.belbelor.belbelor.command.common;

/**
 * 所有 PID 的方程 f（byte）数据类型 A，除非另有说明 。
 *         这PID共享一部分编码规则，是 (0-100%) 的方程.
 */
public abstract class PercentageObdCommand extends ObdCommand {
    public PercentageObdCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        String r;
        if (checkResult(result)) {
            result = result.split("4" + cmd.substring(1))[1];
            // Byte "80" gives 128*100/255 = 50.196, formatted as "50.2"; "FF" gives "100.0". Fewer
            // than two characters after the echo throw.
            float value = Integer.parseInt(result.substring(0, 2), 16);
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
