/*
 * Works like PIDsSupportObdCommand, but skips the first byte after the echo and converts the next
 * four bytes to a bit string.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

public class PIDsSupportObdCommand1 extends ObdCommand {
    public PIDsSupportObdCommand1(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        String r = "NODATA";
        if (checkResult(result)) {
            String dataTag = "4" + cmd.substring(1);
            // For cmd "0600", "460001BE1FA813" gives "BE1FA813". Fewer than ten characters after
            // the echo throw instead of returning "NODATA".
            r = result.split(dataTag)[1].substring(2, 10);
            r = ObdUtil.hexString2binaryString(r);
        }
        return r;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_pid_support);
    }
}
