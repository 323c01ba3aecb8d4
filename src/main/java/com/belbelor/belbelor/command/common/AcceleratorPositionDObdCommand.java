/*
 * Accelerator pedal position D request, PID 0149 by default. Decoding is inherited from
 * PercentageObdCommand; the String constructor lets another request keep these names.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

public class AcceleratorPositionDObdCommand extends PercentageObdCommand {

    public AcceleratorPositionDObdCommand() {
        super("0149");
    }

    public AcceleratorPositionDObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_accelerator_position_d);
    }

    @Override
    public String getEName() {
        return "Accelerator PositionD";
    }
}
