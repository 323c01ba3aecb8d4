/*
 * Gives the bank 2 sensor 4 wide-range current command its localized name; the reply is decoded by
 * O2WRC.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Wide-range O2 sensor bank 2 sensor 4 current (PID 3B).
 */
public class O2CS8 extends O2WRC {

    public O2CS8() {
        super("013B");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O2CS8(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("wide_range_o2s_bank2_sensor4_current", R.string.class));
    }
}
