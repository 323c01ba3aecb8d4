package com.belbelor.belbelor.command.protocol;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * Turns off headers and other extra data.
 */
public class HeaderOffObdCommand extends ObdCommand {
    /**
     * <p>Constructor for HeaderOffObdCommand.</p>
     */
    public HeaderOffObdCommand() {
        // ELM327 command ATH0 turns header bytes off, so later replies carry only the data bytes.
        super("ATH0");
    }


    @Override
    public String getFormattedResult() {
        // The adapter's reply is returned unparsed.
        return getResult();
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getName() {
        return "Header Off";
    }
}
