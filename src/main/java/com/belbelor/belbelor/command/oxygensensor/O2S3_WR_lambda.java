/*
 * Gives bank 1 sensor 3 lambda its localized name; O2SX_WR_lambda decodes whichever request is
 * supplied.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Wide-range O2 sensor bank 1 sensor 3 equivalence ratio (PID 26 or 36).
 */
public class O2S3_WR_lambda extends O2SX_WR_lambda {

    /**
     * There is no default request, so every caller must supply one.
     */
    public O2S3_WR_lambda(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("wide_range_o2s_bank1_sensor3_equivalence_ratio", R.string.class));
    }
}
