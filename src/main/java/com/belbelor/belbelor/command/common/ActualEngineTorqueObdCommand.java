/*
 * Actual engine percent torque request, PID 0162 by default. Decoding is inherited from
 * TorqueObdCommand; this class only adds the display name and English name.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 实际百分比的扭矩
 */
public class ActualEngineTorqueObdCommand extends TorqueObdCommand {

    public ActualEngineTorqueObdCommand(){
        super("0162");
    }

    public ActualEngineTorqueObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_actual_engine_torque);
    }

    @Override
    public String getEName() {
        return "Actual Engine - Percent Torque";
    }

}
