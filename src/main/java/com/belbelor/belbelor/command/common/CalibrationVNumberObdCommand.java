/*
 * Reads the calibration verification number from PID 0906, returning eight hex characters when
 * checkResult passes.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 标定验证码
 */
public class CalibrationVNumberObdCommand extends ObdCommand {

    public CalibrationVNumberObdCommand(){
        super("0906");
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();

        if (checkResult(result)) {
            // The header is four characters when the reply starts with 4, otherwise nine. For
            // example, 4906 01 12345678 without spaces becomes 0112345678, and substring(2, 10)
            // gives 12345678.
            if (result.startsWith("4")) {
                result = result.substring(4);
            } else {
                result = result.substring(9);
            }
            result = result.substring(2, 10);
        }



        return result;
    }



    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_calibration_verification_numbers);
    }




}
