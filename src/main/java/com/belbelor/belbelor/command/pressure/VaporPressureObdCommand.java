/*
 * Reads an evaporative system vapour pressure in Pa from the first two data bytes after the echoed
 * header. When checkResult rejects the reply, the result is "NODATA".
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令号 32 蒸发系统的蒸气压力
 */
public class VaporPressureObdCommand extends ObdCommand {

    /**
     * Holds the last parsed value. It stays 0 until getFormattedResult succeeds.
     */
    private float pressure;

    public VaporPressureObdCommand() {
        this("0132");
    }

    public VaporPressureObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            // 截取前四个
            resultHex = resultHex.split("4" + cmd.substring(1))[1].substring(0, 4);
            // The bytes are treated as unsigned and divided by 4. For example, A=0x01 and B=0x00
            // give 256 / 4 = 64.0.
            pressure = ((256 * Integer.parseInt(resultHex.substring(0, 2), 16) + Integer.parseInt(resultHex.substring(2), 16)) / 4f);
            // One decimal keeps the quarter-Pa steps readable, so 64.25 becomes "64.3" under the
            // default rounding.
            r = String.format("%.1f", pressure);
        }
        return r;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_vapor_pressure);
    }

    @Override
    public String getEName() {
        return "Vapor Pressure";
    }

    @Override
    public String getUnit() {
        return "Pa";
    }
}
