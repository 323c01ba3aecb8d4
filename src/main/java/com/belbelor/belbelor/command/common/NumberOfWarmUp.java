/*
 * Reports the count from the "0130" reply as the first data byte read as an unsigned decimal, so
 * it ranges from 0 to 255; a reply "41300A" gives "10", and a failed result check gives "NODATA".
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 暖机次数
 */

public class NumberOfWarmUp extends ObdCommand {

    public NumberOfWarmUp() {
        super("0130");
    }

    public NumberOfWarmUp(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String res = getResult();
        if (checkResult(res)) {
            res = res.split("4" + cmd.substring(1))[1];
            int result = Integer.parseInt(res.substring(0,2), 16);
            return "" + result;
        } else {
            return "NODATA";
        }
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_number_of_warmups);
    }

    @Override
    public String getEName() {
        return "Number of Warm-ups";
    }
}
