/*
 * Gives the bank 2 sensor 1 voltage command its localized name; decoding is inherited from
 * OxygenVoltageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 2 sensor 1 voltage (PID 18).
 */
public class O221V extends OxygenVoltageObdCommand {

    public O221V() {
        super("0118");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O221V(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank2_sensor1_oxygen_sensor_voltage", R.string.class));
    }
}
