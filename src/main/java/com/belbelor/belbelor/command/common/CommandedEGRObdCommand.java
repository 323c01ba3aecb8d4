/*
 * Reports the commanded EGR reading by sending PID 012C and leaving the decoding to
 * PercentageObdCommand. The name comes from string resources, and getEName gives a fixed English
 * name.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Commanded EGR.
 */
public class CommandedEGRObdCommand extends PercentageObdCommand {
    public CommandedEGRObdCommand() {
        super("012C");
    }

    public CommandedEGRObdCommand(String readResult) {
        super(readResult);
    }

    public String getName() {
        return ResUtil.getString(R.string.obd_commanded_egr);
    }

    public String getEName() {
        return "Commanded EGR";
    }
}
