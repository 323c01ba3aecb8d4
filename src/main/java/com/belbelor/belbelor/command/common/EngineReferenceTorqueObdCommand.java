/*
 * Reads engine reference torque with PID 0163. The value is the plain two-byte integer decoded by
 * CommonObdCommand, labelled from resources and reported in Nm.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 0163(发动机基准转矩)
 */
public class EngineReferenceTorqueObdCommand extends CommonObdCommand {

    public EngineReferenceTorqueObdCommand() {
        super("0163");
    }

    public EngineReferenceTorqueObdCommand(String readResult) {
        super(readResult);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_engine_reference_torque);
    }

    @Override
    public String getUnit() {
        return "Nm";
    }
}
