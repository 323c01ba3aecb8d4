/*
 * Requests engine load with "0104". The percentage conversion of the reply is inherited from
 * PercentageObdCommand, and this class only supplies the command and names.
 */
package com.belbelor.belbelor.command.engine;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.PercentageObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 引擎负载
 */

public class EngineLoadObdCommand extends PercentageObdCommand {

    public EngineLoadObdCommand() {
        super("0104");
    }

    public EngineLoadObdCommand(String command) {
        // Allows another command string while keeping the percentage parsing.
        super(command);
    }


    @Override
    public String getName() {
        // The localized name comes from resources.
        return ResUtil.getString(R.string.obd_engine_load);
    }

    @Override
    public String getEName() {
        return "Engine Load";
    }
}
