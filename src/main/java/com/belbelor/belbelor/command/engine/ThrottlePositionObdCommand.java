/*
 * Requests throttle position with "0111". The percentage decoding is inherited from
 * PercentageObdCommand, and this class adds only the command and the display names.
 */
package com.belbelor.belbelor.command.engine;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.PercentageObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 节气门开度
 */

public class ThrottlePositionObdCommand extends PercentageObdCommand {

    public ThrottlePositionObdCommand() {
        // Mode 01, PID 11.
        super("0111");
    }

    public ThrottlePositionObdCommand(String command) {
        super(command);
    }

    @Override
    public String getName() {
        // The localized name comes from the app resources.
        return ResUtil.getString(R.string.obd_throttle_position);
    }

    @Override
    public String getEName() {
        return "Throttle Position";
    }
}
