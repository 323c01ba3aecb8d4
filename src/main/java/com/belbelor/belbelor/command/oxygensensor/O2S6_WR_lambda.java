/*
 * Gives bank 2 sensor 2 lambda its localized name; O2SX_WR_lambda decodes whichever request is
 * supplied.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Wide-range O2 sensor bank 2 sensor 2 equivalence ratio (PID 29 or 39).
 */
public class O2S6_WR_lambda extends O2SX_WR_lambda {

    /**
     * There is no default request, so every caller must supply one.
     */
    public O2S6_WR_lambda(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("wide_range_o2s_bank2_sensor2_equivalence_ratio", R.string.class));
    }
}
