/*
 * Reuses FuelRailPressure2ObdCommand's parsing, 10 kPa scaling and psi switch unchanged. It
 * supplies only command "0159" and the names.
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令号 59 燃油导轨的压力（绝对）
 * 范围：（0 - 655,350）KPa
 */
public class FuelRailPressure3ObdCommand extends FuelRailPressure2ObdCommand {

    public FuelRailPressure3ObdCommand() {
        this("0159");
    }

    public FuelRailPressure3ObdCommand(String cmd) {
        super(cmd);
    }


    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_fuel_rail_pressure3);
    }

    @Override
    public String getEName() {
        return "Fuel Rail Pressure(absolute)";
    }
}
