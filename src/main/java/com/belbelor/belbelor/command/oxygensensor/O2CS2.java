/*
 * Gives the bank 1 sensor 2 wide-range current command its localized name; the reply is decoded by
 * O2WRC.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Wide-range O2 sensor bank 1 sensor 2 current (PID 35).
 */
public class O2CS2 extends O2WRC {

    public O2CS2() {
        super("0135");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O2CS2(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("wide_range_o2s_bank1_sensor2_current", R.string.class));
    }
}
