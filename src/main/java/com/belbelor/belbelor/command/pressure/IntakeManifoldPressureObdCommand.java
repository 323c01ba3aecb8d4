/*
 * Supplies only command "010B" and the display names. Parsing and units come from
 * PressureObdCommand.
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令号 B 进气岐管绝对压力
 */
public class IntakeManifoldPressureObdCommand extends PressureObdCommand {

    public IntakeManifoldPressureObdCommand() {
        this("010B");
    }

    public IntakeManifoldPressureObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_intake_manifold_pressure);
    }

    @Override
    public String getEName() {
        // This is the fixed English label, while getName is localized.
        return "Intake Manifold Pressure";
    }
}
