/*
 * Names the hybrid battery pack remaining-life reading requested with "015B", with a localized
 * name from resources and a fixed English one, and leaves parsing of the reply to
 * PercentageObdCommand.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 	混合动力电池组剩余寿命(%)
 */
public class HybridBatteryLifeObdCommand extends PercentageObdCommand{

    public HybridBatteryLifeObdCommand() {
        super("015B");
    }

    public HybridBatteryLifeObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_hybrid_battery_life);
    }

    @Override
    public String getEName() {
        return "Hybrid Battery Pack Remaining Life";
    }
}
