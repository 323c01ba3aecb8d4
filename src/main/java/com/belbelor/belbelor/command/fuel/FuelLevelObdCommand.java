/*
 * Requests the fuel tank level with "012F" and reuses PercentageObdCommand to turn the reply into
 * a percentage. Only the names are defined here.
 */
package com.belbelor.belbelor.command.fuel;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.PercentageObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 *油箱液面水平
 */

public class FuelLevelObdCommand extends PercentageObdCommand {

    public FuelLevelObdCommand() {
        // Mode 01, PID 2F.
        super("012F");
    }

    public FuelLevelObdCommand(String command) {
        super(command);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_fuel_level);
    }

    @Override
    public String getEName() {
        return "Fuel Level";
    }
}
