/*
 * Reports the commanded evaporative purge by sending PID 012E and relying on PercentageObdCommand
 * for the percentage decoding. The name comes from string resources, and getEName gives a fixed
 * English name.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Commanded Evaporative Purge.
 */
public class CommandedEvaporativePurgeObdCommand extends PercentageObdCommand {
    public CommandedEvaporativePurgeObdCommand() {
        super("012E");
    }

    public CommandedEvaporativePurgeObdCommand(String readResult) {
        super(readResult);
    }

    public String getName() {
        return ResUtil.getString(R.string.obd_commanded_evaporative_purge);
    }

    public String getEName() {
        return "Commanded Evaporative Purge";
    }
}
