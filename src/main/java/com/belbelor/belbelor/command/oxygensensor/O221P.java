/*
 * Gives the bank 2 sensor 1 fuel-trim command its localized name; decoding is inherited from
 * OxygenPercentageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 2 sensor 1 short term fuel trim (PID 18).
 */
public class O221P extends OxygenPercentageObdCommand {

    public O221P() {
        super("0118");
    }

    /**
     * Accepts any request string while keeping this label.
     */
    public O221P(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank2_sensor1_short_term_fuel_trim", R.string.class));
    }
}
