/*
 * Returns the first data byte of the "014F" reply as an unscaled decimal integer, or "NODATA" when
 * the result check fails, while the getters provide the localized and English names.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 	当量比的最大值
 */
public class MaximumEquivalenceRatioObdCommand extends ObdCommand {

    public MaximumEquivalenceRatioObdCommand() {
        super("014F");
    }

    public MaximumEquivalenceRatioObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_maximum_equivalence_ratio);
    }

    @Override
    public String getFormattedResult() {
        String res = getResult();
        if (checkResult(res)) {
            res = res.split("4" + cmd.substring(1))[1];
            // Only the first byte is read: a reply "414F32" yields 0x32 = "50", and any bytes
            // after it are ignored.
            int result = Integer.parseInt(res.substring(0, 2), 16);
            return "" + result;
        } else {
            return "NODATA";
        }
    }

    @Override
    public String getEName() {
        return "Maximum value for Equivalence Ratio";
    }
}
