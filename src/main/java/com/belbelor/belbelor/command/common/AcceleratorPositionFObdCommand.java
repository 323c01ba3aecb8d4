/*
 * Accelerator pedal position F request, PID 014B by default. Decoding is inherited from
 * PercentageObdCommand; the String constructor lets another request keep these names.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

public class AcceleratorPositionFObdCommand extends PercentageObdCommand {

    public AcceleratorPositionFObdCommand() {
        super("014B");
    }

    public AcceleratorPositionFObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_accelerator_position_f);
    }

    @Override
    public String getEName() {
        return "Accelerator PositionF";
    }
}
