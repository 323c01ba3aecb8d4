/*
 * Reads a wide-range oxygen sensor current in mA from the reply text that follows the echoed
 * header. When checkResult rejects the reply, the result is "NODATA".
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * 宽带氧传感器电流值
 */
public abstract class O2WRC extends ObdCommand {

    public O2WRC(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String resultStr = "NODATA";
        if (checkResult(resultHex)) {
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            // A and B are the third and fourth data bytes, each two hex characters long.
            int A = Integer.parseInt(resultHex.substring(4, 6), 16);
            int B = Integer.parseInt(resultHex.substring(6, 8), 16);
            // The 128 offset makes the value signed. For example, A=0x80 and B=0x00 give 0.00, and
            // A=0x81 and B=0x80 give 129.5 - 128 = "1.50".
            final double result = (256.0 * A + B) / 256.0 - 128;
            resultStr = String.format("%.2f", result);
        }
        return resultStr;
    }

    @Override
    public String getUnit() {
        return "mA";
    }
}
