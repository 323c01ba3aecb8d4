/*
 * Turns a PID-support reply into a bit string. The four bytes after the echo ("4" plus the
 * command's last three characters) go through ObdUtil.hexString2binaryString, and anything else
 * yields "NODATA".
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

public class PIDsSupportObdCommand extends ObdCommand {
    public PIDsSupportObdCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        String r = "NODATA";
        if (checkResult(result)) {
            String dataTag = "4" + cmd.substring(1);
            String[] tmp = result.split(dataTag);
            if (tmp.length > 1) {
                String rr = tmp[1];
                // For cmd "0100", "4100BE3FA813" gives rr "BE3FA813"; a tail under 8 characters,
                // such as "BE3F", keeps "NODATA".
                if (rr.length() >= 8) {
                    rr = rr.substring(0, 8);
                    r = ObdUtil.hexString2binaryString(rr);
                }
            }
        }
        return r;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_pid_support);
    }
}
