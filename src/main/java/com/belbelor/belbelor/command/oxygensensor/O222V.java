/*
 * Gives the bank 2 sensor 2 voltage command its localized name; decoding is inherited from
 * OxygenVoltageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 2 sensor 2 voltage (PID 19).
 */
public class O222V extends OxygenVoltageObdCommand {

    public O222V() {
        super("0119");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O222V(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank2_sensor2_oxygen_sensor_voltage", R.string.class));
    }
}
