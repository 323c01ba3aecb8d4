/*
 * Turns the first data byte of the "017D" reply into a single status code by scanning its four
 * lowest bits upward and mapping the first set one to "IN", "OUT", "CAA" or "DEF". Higher bits are
 * ignored, so "F0" gives "NODATA", as does a failed result check.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 	NOx NTE 控制区域状态
 */
public class NOxNteControlAreaStatusObdCommand extends ObdCommand {

    public NOxNteControlAreaStatusObdCommand() {
        super("017D");
    }

    public NOxNteControlAreaStatusObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String res = getResult();
        if (checkResult(res)) {
            res = res.split("4" + cmd.substring(1))[1];
            // Only the four lowest flag bits are checked. The lowest one set wins, so "03"
            // (00000011) gives "IN" even though the second flag is also set.
            String binaryStr = ObdUtil.hexString2binaryString(res.substring(0,2));
            // first set bit among the four status flags
            int position = -1;
            for (int i = 0; i < 4; i++) {
                // Bits are read from the end of the binary string, so i=0 is the lowest bit; "04"
                // (00000100) gives position 2 and "CAA".
                boolean flagSet = binaryStr.charAt(binaryStr.length() - 1 - i) == '1';
                if (flagSet) {
                    position = i;
                    break;
                }
            }
            // Stays -1 only when bits 0 to 3 are all clear.
            if (position >= 0) {
                String temp = "";
                switch (position) {
                    case 0:
                        temp = "IN";
                        break;
                    case 1:
                        temp = "OUT";
                        break;
                    case 2:
                        temp = "CAA";
                        break;
                    case 3:
                        temp = "DEF";
                        break;
                }
                return temp;
            } else {
                return "NODATA";
            }
        } else {
            return "NODATA";
        }
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.nox_nte_control_area_status);
    }
    @Override
    public String getUnit() {
        // Empty, since the result is a status code rather than a measurement.
        return "";
    }
}
