/*
 * Reports the ethanol fuel percentage by sending PID 0152 and relying on PercentageObdCommand for
 * decoding. The label comes from string resources, and getEName gives a fixed English name.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Ethanol fuel %.
 */
public class EthanolFuelObdCommand extends PercentageObdCommand {
    public EthanolFuelObdCommand() {
        super("0152");
    }

    public EthanolFuelObdCommand(String readResult) {
        super(readResult);
    }

    public String getName() {
        return ResUtil.getString(R.string.obd_ethanol_fuel);
    }

    public String getEName() {
        return "Ethanol fuel";
    }
}
