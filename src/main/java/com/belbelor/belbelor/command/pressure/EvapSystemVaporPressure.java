/*
 * Declares command "0154" with its names and the unit "Pa". The reply is parsed and formatted by
 * CommonObdCommand.
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.CommonObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令号 54 蒸发系统蒸气压力 Pa
 */
public class EvapSystemVaporPressure extends CommonObdCommand {

    public EvapSystemVaporPressure() {
        this("0154");
    }

    public EvapSystemVaporPressure(String cmd) {
        super(cmd);
    }


    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_evap_system_vapor_pressure);
    }

    @Override
    public String getEName() {
        return "Evap system vapor pressure";
    }

    @Override
    public String getUnit() {
        // This is the unit label only; any scaling is left to the parent class.
        return "Pa";
    }
}
