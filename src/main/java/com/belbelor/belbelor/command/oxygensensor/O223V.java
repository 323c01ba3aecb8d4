/*
 * Gives the bank 2 sensor 3 voltage command its localized name; decoding is inherited from
 * OxygenVoltageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 2 sensor 3 voltage (PID 1A).
 */
public class O223V extends OxygenVoltageObdCommand {

    public O223V() {
        super("011A");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O223V(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank2_sensor3_oxygen_sensor_voltage", R.string.class));
    }
}
