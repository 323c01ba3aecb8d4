/*
 * Reports which control area the PM NTE status byte marks. The reply to the command (017E by
 * default) is checked for its echo, and the first byte after the echo is converted to a bit
 * string. The four lowest bits of that string then pick one of four labels.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * PM NTE控制区状态
 */
public class PMNteControlAreaStatusObdCommand extends ObdCommand {
    /**
     * The no-argument form fixes the command to 017E, so the echo checked is "417E".
     */
    public PMNteControlAreaStatusObdCommand() {
        super("017E");
    }

    public PMNteControlAreaStatusObdCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        String r = "NODATA";
        if (checkResult(result)) {
            String dataTag = "4" + cmd.substring(1);
            // An empty tail after the echo, or one shorter than two characters, throws rather than
            // returning "NODATA".
            String result1 = result.split(dataTag)[1];
            String result2 = result1.substring(0, 2);
            result2 = ObdUtil.hexString2binaryString(result2);
            // Only the first byte after the echo is read. The lowest '1' among the four lowest
            // bits wins, so IN outranks OUT, CAA and DEF. No '1' among them returns "NODATA".
            int index = -1;
            for (int i = 0; i < 4; i++) {
                // i counts from the string's end, so a string ending in "0110" stops at i = 1 and
                // gives "OUT".
                if (result2.charAt(result2.length() - 1 - i) == '1') {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                return r;
            }
            switch (index) {
                case 0:
                    r = "IN";
                    break;
                case 1:
                    r = "OUT";
                    break;
                case 2:
                    r = "CAA";
                    break;
                case 3:
                    r = "DEF";
                    break;
            }
        }

        return r;
    }

    /**
     * No unit, because the result is a label and not a number.
     */
    @Override
    public String getUnit() {
        return "";
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.pm_nte_control_area_status);
    }
}
