/*
 * Gives the bank 2 sensor 3 wide-range current command its localized name; the reply is decoded by
 * O2WRC.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Wide-range O2 sensor bank 2 sensor 3 current (PID 3A).
 */
public class O2CS7 extends O2WRC {

    public O2CS7() {
        super("013A");
    }

    /**
     * Keeps this label for any request string passed in.
     */
    public O2CS7(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("wide_range_o2s_bank2_sensor3_current", R.string.class));
    }
}
