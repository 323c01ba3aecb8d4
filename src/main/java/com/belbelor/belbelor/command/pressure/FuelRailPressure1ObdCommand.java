/*
 * Parses the first two data bytes after the echoed header into a fuel rail pressure in kPa. It can
 * switch to psi through the inherited useImperialUnits flag, and getUnit follows the same flag.
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令号 22 进气歧管中气门相对的燃油压力 kPa
 */
public class FuelRailPressure1ObdCommand extends ObdCommand {

    /**
     * Keeps the last kPa value so that getImperialUnit can convert it. It is 0.0 before parsing.
     */
    private double pressure;

    public FuelRailPressure1ObdCommand() {
        this("0122");
    }

    public FuelRailPressure1ObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            // 截取前四个
            resultHex = resultHex.split("4" + cmd.substring(1))[1].substring(0, 4);
            // Dividing the 16-bit value by 12.8 scales it. For example, A=0x01 and B=0x00 give 256
            // / 12.8 = 20.00.
            pressure = (256.0 * Integer.parseInt(resultHex.substring(0, 2), 16) + Integer.parseInt(resultHex.substring(2), 16)) / 12.8;
            r = String.format("%.2f", pressure);

            if (useImperialUnits) {
                // Imperial mode replaces the kPa text with psi to one decimal, so 20 kPa becomes
                // "2.9".
                r = String.format("%.1f", getImperialUnit());
            }
        }
        return r;
    }

    @Override
    public String getUnit() {
        if (useImperialUnits) {
            return "psi";
        }
        return "kPa";
    }

    public float getImperialUnit() {
        // Multiplies by 0.145037738 psi per kPa. The result passes through Double.toString before
        // being parsed as a float.
        return Float.valueOf(Double.valueOf(pressure * 0.145037738).toString());
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_fuel_rail_pressure1);
    }

    @Override
    public String getEName() {
        return "Fuel Rail Pressure(relative to manifold vacuum)";
    }

}
