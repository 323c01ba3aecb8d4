/*
 * Gives the bank 1 sensor 4 voltage command its localized name; decoding is inherited from
 * OxygenVoltageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 1 sensor 4 voltage (PID 17).
 */
public class O214V extends OxygenVoltageObdCommand {

    public O214V() {
        super("0117");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O214V(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank1_sensor4_oxygen_sensor_voltage", R.string.class));
    }
}
