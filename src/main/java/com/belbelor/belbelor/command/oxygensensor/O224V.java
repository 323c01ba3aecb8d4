/*
 * Gives the bank 2 sensor 4 voltage command its localized name; decoding is inherited from
 * OxygenVoltageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 2 sensor 4 voltage (PID 1B).
 */
public class O224V extends OxygenVoltageObdCommand {

    public O224V() {
        super("011B");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O224V(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank2_sensor4_oxygen_sensor_voltage", R.string.class));
    }
}
