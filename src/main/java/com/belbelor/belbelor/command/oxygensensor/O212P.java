/*
 * Gives the bank 1 sensor 2 fuel-trim command its localized name; decoding is inherited from
 * OxygenPercentageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 1 sensor 2 short term fuel trim (PID 15).
 */
public class O212P extends OxygenPercentageObdCommand {

    public O212P() {
        super("0115");
    }

    /**
     * Accepts any request string while keeping this label.
     */
    public O212P(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank1_sensor2_short_term_fuel_trim", R.string.class));
    }
}
