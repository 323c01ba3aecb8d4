/*
 * Sends mode 04 to clear stored trouble codes and returns the reply unchanged, with no checkResult
 * test or parsing.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 清除故障码
 */
public class ClearTroubleCodeObdCommand extends ObdCommand {

    public ClearTroubleCodeObdCommand(){
        super("04");
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        return result;
    }



    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_clear_trouble_code);
    }

}
