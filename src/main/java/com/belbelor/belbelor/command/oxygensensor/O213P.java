/*
 * Gives the bank 1 sensor 3 fuel-trim command its localized name; decoding is inherited from
 * OxygenPercentageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 1 sensor 3 short term fuel trim (PID 16).
 */
public class O213P extends OxygenPercentageObdCommand {

    public O213P() {
        super("0116");
    }

    /**
     * Accepts any request string while keeping this label.
     */
    public O213P(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank1_sensor3_short_term_fuel_trim", R.string.class));
    }
}
