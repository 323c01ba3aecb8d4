/*
 * Reports the commanded throttle actuator by sending PID 014C and relying on PercentageObdCommand
 * to turn the reply into a percentage. The name comes from string resources, and getEName gives a
 * fixed English name.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Commanded throttle actuator.
 */
public class CommandedThrottleActuator extends PercentageObdCommand {
    public CommandedThrottleActuator() {
        super("014C");
    }

    public CommandedThrottleActuator(String readResult) {
        super(readResult);
    }

    public String getName() {
        return ResUtil.getString(R.string.obd_commanded_throttle_actuator);
    }

    public String getEName() {
        return "Commanded throttle actuator";
    }
}
