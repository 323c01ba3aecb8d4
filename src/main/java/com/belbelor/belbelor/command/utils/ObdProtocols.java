package com.belbelor.belbelor.command.utils;

/**
 * ELM327 protocol numbers as used by ATSP.
 */
public enum ObdProtocols {
    /**
     * Let the adapter find the car's protocol.
     */
    AUTO('0');

    private final char value;

    ObdProtocols(char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }
}
