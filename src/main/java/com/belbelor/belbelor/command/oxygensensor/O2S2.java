/*
 * Gives the bank 1 sensor 2 wide-range voltage command its localized name; O2WR decodes the reply.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Wide-range O2 sensor bank 1 sensor 2 voltage (PID 25).
 */
public class O2S2 extends O2WR {

    public O2S2() {
        super("0125");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O2S2(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("wide_range_o2s_bank1_sensor2_voltage", R.string.class));
    }
}
