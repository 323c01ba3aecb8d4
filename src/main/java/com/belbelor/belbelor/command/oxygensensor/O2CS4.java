/*
 * Gives the bank 1 sensor 4 wide-range current command its localized name; the reply is decoded by
 * O2WRC.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Wide-range O2 sensor bank 1 sensor 4 current (PID 37).
 */
public class O2CS4 extends O2WRC {

    public O2CS4() {
        super("0137");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O2CS4(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("wide_range_o2s_bank1_sensor4_current", R.string.class));
    }
}
