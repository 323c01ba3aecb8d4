/*
 * Parses the first two data bytes into a fuel rail pressure in 10 kPa steps. It can switch to psi
 * through the inherited useImperialUnits flag.
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令号 23 燃油导轨的压力，直接喷油 kPa
 * 返回：从0(0x00)到655350(0xFFFF)千帕
 */
public class FuelRailPressure2ObdCommand extends ObdCommand {

    /**
     * Holds the last kPa value, which is at most 65535 * 10 = 655350 and fits in an int.
     */
    private int pressure;

    public FuelRailPressure2ObdCommand() {
        this("0123");
    }

    public FuelRailPressure2ObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            resultHex = resultHex.split("4" + cmd.substring(1))[1].substring(0, 4);
            // For example, A=0x00 and B=0x64 give 100 * 10 = 1000, formatted as "1000".
            pressure = (256 * Integer.parseInt(resultHex.substring(0, 2), 16) + Integer.parseInt(resultHex.substring(2), 16)) * 10;
            r = String.format("%d", pressure);

            if (useImperialUnits) {
                // In psi the same 1000 kPa becomes 145.037738, shown as "145.0".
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
        // Reads the pressure field, so it returns 0.0 until a reply has been parsed.
        return Float.valueOf(Double.valueOf(pressure * 0.145037738D).toString());
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_fuel_rail_pressure2);
    }

    @Override
    public String getEName() {
        return "Fuel Rail Pressure(diesel)";
    }

}
