/*
 * Reuses PressureObdCommand's parsing for command "010A" and overrides only the scaling step, plus
 * the names.
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令号 0A 燃油压力
 */
public class FuelPressureObdCommand extends PressureObdCommand {

    public FuelPressureObdCommand() {
        this("010A");
    }

    public FuelPressureObdCommand(String cmd) {
        super(cmd);
    }

    /**
     * 取得换算后的燃油压力值：tempValue × 3
     */
    @Override
    protected final int preparePressureValue() {
        // Declared final, so subclasses cannot change the scaling. For example, a raw 100 becomes
        // 300.
        return tempValue * 3;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_fuel_pressure);
    }

    @Override
    public String getEName() {
        return "Fuel Pressure";
    }
}
