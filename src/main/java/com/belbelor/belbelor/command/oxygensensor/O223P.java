package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * O2 sensor bank 2 sensor 3 short term fuel trim (PID 1A).
 */
public class O223P extends OxygenPercentageObdCommand {

    public O223P() {
        super("011A");
    }

    public O223P(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("o2_bank2_sensor3_short_term_fuel_trim", R.string.class));
    }
}
