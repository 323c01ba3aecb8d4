/*
 * Requests throttle position B with "0147". The percentage decoding comes from
 * PercentageObdCommand, and this class supplies only the command and labels.
 */
package com.belbelor.belbelor.command.engine;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.PercentageObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 节气门开度B
 */

public class ThrottlePositionBObdCommand extends PercentageObdCommand {
    public ThrottlePositionBObdCommand() {
        // Mode 01, PID 47.
        super("0147");
    }

    public ThrottlePositionBObdCommand(String command) {
        super(command);
    }

    @Override
    public String getName() {
        // The localized name comes from the app resources.
        return ResUtil.getString(R.string.obd_throttle_position_b);
    }

    @Override
    public String getEName() {
        return "Throttle PositionB";
    }
}
