package com.belbelor.belbelor.command.protocol;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * Sets the protocol used to connect to the OBD.
 */
public class SelectProtocolObdCommand2 extends ObdCommand {
    /**
     * <p>Constructor for SelectProtocolObdCommand2.</p>
     *
     * @param protocolCode a {@link java.lang.String} object.
     */
    public SelectProtocolObdCommand2(String protocolCode) {
        // The code is appended unchecked. "0" gives "ATSP0", and null gives "ATSPnull".
        super("ATSP" + protocolCode);
    }


    @Override
    public String getFormattedResult() {
        return getResult();
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getName() {
        // This command has no display name.
        return "";
    }

}
