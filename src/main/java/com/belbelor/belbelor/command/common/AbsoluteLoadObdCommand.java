/*
 * Absolute load value request, PID 0143 by default. Decoding comes from Percentage2ObdCommand;
 * this class only supplies the resource display name and a fixed English name.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 绝对负载值
 */
public class AbsoluteLoadObdCommand extends Percentage2ObdCommand {

    public AbsoluteLoadObdCommand(){
        super("0143");
    }

    public AbsoluteLoadObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_absolute_load_value);
    }

    @Override
    public String getEName() {
        return "Absolute load value";
    }

}
