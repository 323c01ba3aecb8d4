/*
 * Reads the calibration ID from a PID 0904 reply that may span several lines.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 标定识别码
 */
public class CalibrationIdObdCommand extends ObdCommand {

    public CalibrationIdObdCommand(){
        super("0904");
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();

        if (checkResult(result)) {
            String data = "";
            // Keeps each CR-separated line of six or more characters that is not a SEARCHING
            // notice, drops its first two characters, and joins the rest.
            String[] lines = result.split("\r");
            for (String str : lines) {
                if (str.length() >= 6 && !str.contains("SEARCHING")) {
                    str = str.substring(2);
                    data += str;
                }
            }
            // Six more characters are dropped from the joined text; each remaining pair is then
            // passed to ObdUtil.decode and appended, and a trailing odd character is ignored.
            data = data.substring(6);
            String value = "";
            while (data.length() >= 2) {
                String string = data.substring(0, 2);
                value += ObdUtil.decode(string);
                data = data.substring(2);
            }

            result = value;
        }



        return result;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_calibration_id);
    }




}
