/*
 * Gives the bank 1 sensor 3 voltage command its localized name; decoding is inherited from
 * OxygenVoltageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 1 sensor 3 voltage (PID 16).
 */
public class O213V extends OxygenVoltageObdCommand {

    public O213V() {
        super("0116");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O213V(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank1_sensor3_oxygen_sensor_voltage", R.string.class));
    }
}
