/*
 * Builds the protocol-selection request from an ObdProtocols value and returns the adapter's reply
 * untouched.
 */
package com.belbelor.belbelor.command.protocol;

import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdProtocols;

/**
 * Selects the adapter protocol (ATSPn).
 */
public class SelectProtocolObdCommand extends ObdCommand {

    public SelectProtocolObdCommand(ObdProtocols protocol) {
        // The protocol's character is appended, so ObdProtocols.AUTO yields ATSP0.
        super("ATSP" + protocol.getValue());
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return "";
    }
}
