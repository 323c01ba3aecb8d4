package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 2 sensor 4 short term fuel trim (PID 1B).
 */
public class O224P extends OxygenPercentageObdCommand {

    public O224P() {
        super("011B");
    }

    public O224P(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank2_sensor4_short_term_fuel_trim", R.string.class));
    }
}
