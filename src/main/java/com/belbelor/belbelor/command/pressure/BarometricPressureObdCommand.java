/*
 * Supplies only command "0133" and the display names. Parsing and units come from
 * PressureObdCommand.
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令号 33 大气压
 */
public class BarometricPressureObdCommand extends PressureObdCommand {

    public BarometricPressureObdCommand() {
        this("0133");
    }

    public BarometricPressureObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_barometric_pressure);
    }

    @Override
    public String getEName() {
        // This is the fixed English label, while getName returns the localized resource.
        return "Barometric Pressure";
    }
}
