/*
 * Accelerator pedal position E request, PID 014A by default. Decoding is inherited from
 * PercentageObdCommand; the String constructor lets another request keep these names.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

public class AcceleratorPositionEObdCommand extends PercentageObdCommand {

    public AcceleratorPositionEObdCommand() {
        super("014A");
    }

    public AcceleratorPositionEObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_accelerator_position_e);
    }

    @Override
    public String getEName() {
        return "Accelerator PositionE";
    }

}
