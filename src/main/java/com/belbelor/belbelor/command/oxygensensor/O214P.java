/*
 * Gives the bank 1 sensor 4 fuel-trim command its localized name; decoding is inherited from
 * OxygenPercentageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 1 sensor 4 short term fuel trim (PID 17).
 */
public class O214P extends OxygenPercentageObdCommand {

    public O214P() {
        super("0117");
    }

    /**
     * Accepts any request string while keeping this label.
     */
    public O214P(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank1_sensor4_short_term_fuel_trim", R.string.class));
    }
}
