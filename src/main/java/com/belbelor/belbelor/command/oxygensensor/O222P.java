/*
 * Gives the bank 2 sensor 2 fuel-trim command its localized name; decoding is inherited from
 * OxygenPercentageObdCommand.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 2 sensor 2 short term fuel trim (PID 19).
 */
public class O222P extends OxygenPercentageObdCommand {

    public O222P() {
        super("0119");
    }

    /**
     * Accepts any request string while keeping this label.
     */
    public O222P(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank2_sensor2_short_term_fuel_trim", R.string.class));
    }
}
