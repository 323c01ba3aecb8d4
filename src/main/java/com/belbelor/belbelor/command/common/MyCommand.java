package com.belbelor.belbelor.command.common;

/**
 * Any raw request (AT command, OBD mode/PID or manufacturer frame) whose reply the caller reads
 * itself through getResult or getFormattedResult.
 */
public class MyCommand extends ObdCommand {

    public MyCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return cmd;
    }
}
