/*
 * Gives the bank 1 sensor 1 fuel-trim command its localized name; decoding is inherited from
 * OxygenPercentageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 1 sensor 1 short term fuel trim (PID 14).
 */
public class O211P extends OxygenPercentageObdCommand {

    public O211P() {
        super("0114");
    }

    /**
     * Accepts any request string while keeping this label.
     */
    public O211P(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank1_sensor1_short_term_fuel_trim", R.string.class));
    }
}
