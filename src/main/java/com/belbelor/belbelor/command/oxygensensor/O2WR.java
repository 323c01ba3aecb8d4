/*
 * Reads a wide-range oxygen sensor voltage from the reply text that follows the echoed header (the
 * command with its first digit replaced by 4). When checkResult rejects the reply, the result is
 * "NODATA".
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * 宽带氧传感器电压值
 */
public abstract class O2WR extends ObdCommand {

    public O2WR(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String resultStr = "NODATA";
        if (checkResult(resultHex)) {
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            // A and B are the third and fourth data bytes, because each byte takes two hex
            // characters after the header.
            int A = Integer.parseInt(resultHex.substring(4, 6), 16);
            int B = Integer.parseInt(resultHex.substring(6, 8), 16);
            // For example, A=0x40 and B=0x00 give 16384 / 8192 = "2.00".
            final double result = (A * 256.0 + B) / 8192.0;
            resultStr = String.format("%.2f", result);
        }

        return resultStr;
    }

    @Override
    public String getUnit() {
        return "V";
    }
}
