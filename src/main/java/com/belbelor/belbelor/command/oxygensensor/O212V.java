/*
 * Gives the bank 1 sensor 2 voltage command its localized name; decoding is inherited from
 * OxygenVoltageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 1 sensor 2 voltage (PID 15).
 */
public class O212V extends OxygenVoltageObdCommand {

    public O212V() {
        super("0115");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O212V(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank1_sensor2_oxygen_sensor_voltage", R.string.class));
    }
}
