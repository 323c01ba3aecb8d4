package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Wide-range O2 sensor bank 2 sensor 3 equivalence ratio (PID 2A or 3A).
 */
public class O2S7_WR_lambda extends O2SX_WR_lambda {

    public O2S7_WR_lambda(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(ResUtil.getResId("wide_range_o2s_bank2_sensor3_equivalence_ratio", R.string.class));
    }
}
