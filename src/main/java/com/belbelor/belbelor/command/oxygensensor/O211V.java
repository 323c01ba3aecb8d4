/*
 * Gives the bank 1 sensor 1 voltage command its localized name; decoding is inherited from
 * OxygenVoltageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 1 sensor 1 voltage (PID 14).
 */
public class O211V extends OxygenVoltageObdCommand {

    public O211V() {
        super("0114");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O211V(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank1_sensor1_oxygen_sensor_voltage", R.string.class));
    }
}
