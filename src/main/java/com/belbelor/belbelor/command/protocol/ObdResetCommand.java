/*
 * Sends the adapter reset request and returns its reply as received.
 */
package com.belbelor.belbelor.command.protocol;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * Resets the adapter (ATZ).
 */
public class ObdResetCommand extends ObdCommand {

    public ObdResetCommand() {
        super("ATZ");
    }

    @Override
    public String getFormattedResult() {
        // The raw reply is returned without checkResult or NODATA handling.
        return getResult();
    }

    @Override
    public String getName() {
        return "";
    }
}
