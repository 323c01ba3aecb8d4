/*
 * Requests throttle position C with "0148". Decoding the reply into a percentage is inherited from
 * PercentageObdCommand, and this class supplies only the command and labels.
 */
package com.belbelor.belbelor.command.engine;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.PercentageObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 节气门开度C
 */

public class ThrottlePositionCObdCommand extends PercentageObdCommand {

    public ThrottlePositionCObdCommand() {
        // Mode 01, PID 48.
        super("0148");
    }

    public ThrottlePositionCObdCommand(String command) {
        super(command);
    }


    @Override
    public String getName() {
        // The localized name comes from the app resources.
        return ResUtil.getString(R.string.obd_throttle_position_c);
    }

    @Override
    public String getEName() {
        return "Throttle PositionC";
    }
}
