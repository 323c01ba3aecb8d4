/*
 * Sends the adapter identify command ATI and returns its reply, lightly trimmed.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 适配器
 */
public class AdapterObdCommand extends ObdCommand {

    public AdapterObdCommand(){
        super("ATI");
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();

        if (!result.equals("NODATA")) {
            // Unless the reply is NODATA, a reply starting with 4 loses its first four characters;
            // any other reply is returned as is.
            if (result.startsWith("4")) {
                result = result.substring(4);
            }
        }

        return result;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_adapter);
    }


}
