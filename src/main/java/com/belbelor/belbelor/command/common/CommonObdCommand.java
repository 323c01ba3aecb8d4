/*
 * Base for PIDs whose value is a plain unsigned two-byte number. The first two data bytes after
 * the 41xx header are combined as A*256+B and returned as a decimal string, or NODATA when
 * checkResult rejects the response.
 */
package com.belbelor.belbelor.command.common;

/**
 * 两字节命令
 */
public abstract class CommonObdCommand extends ObdCommand {

    private int tempValue;

    public CommonObdCommand(String readResult) {
        super(readResult);
    }

    @Override
    public String getFormattedResult() {
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            rawData = rawData.split("4" + cmd.substring(1))[1];
            // Example: 0F A0 gives 15*256+160 = 4000.
            tempValue = Integer.parseInt(rawData.substring(0, 2), 16) * 256 + Integer.parseInt(
                    rawData.substring(2, 4), 16);
            result = tempValue + "";
        }
        return result;
    }
}
