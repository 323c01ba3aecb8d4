/*
 * Reports EGR error by sending PID 012D and relying on Percentage3ObdCommand for decoding. The
 * label comes from string resources, and getEName gives a fixed English name.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * EGR Error.
 */
public class EGRErrorObdCommand extends Percentage3ObdCommand {
    public EGRErrorObdCommand() {
        super("012D");
    }

    public EGRErrorObdCommand(String readResult) {
        super(readResult);
    }

    public String getName() {
        return ResUtil.getString(R.string.obd_egr_error);
    }

    public String getEName() {
        return "EGR Error";
    }
}
