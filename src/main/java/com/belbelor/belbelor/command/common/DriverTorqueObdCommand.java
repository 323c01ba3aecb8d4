/*
 * Reports driver demand engine torque by sending PID 0161 and leaving decoding and unit to
 * TorqueObdCommand. The label comes from string resources.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Driver torque.
 */
public class DriverTorqueObdCommand extends TorqueObdCommand {
    public DriverTorqueObdCommand() {
        super("0161");
    }

    public DriverTorqueObdCommand(String readResult) {
        super(readResult);
    }

    public String getName() {
        return ResUtil.getString(R.string.obd_driver_demand_engine_torque);
    }


}
