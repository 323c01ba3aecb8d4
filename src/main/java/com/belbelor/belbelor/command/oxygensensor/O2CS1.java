/*
 * Gives the bank 1 sensor 1 wide-range current command its localized name; the reply is decoded by
 * O2WRC.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Wide-range O2 sensor bank 1 sensor 1 current (PID 34).
 */
public class O2CS1 extends O2WRC {

    public O2CS1() {
        super("0134");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O2CS1(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("wide_range_o2s_bank1_sensor1_current", R.string.class));
    }
}
