/*
 * Shared decoder for the equivalence-ratio commands, giving three-decimal lambda text or NODATA
 * when checkResult rejects the reply.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * Equivalence ratio (lambda) from the first two data bytes: (256A + B) / 32768.
 */
public abstract class O2SX_WR_lambda extends ObdCommand {

    public O2SX_WR_lambda(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            // For request 0124 the reply is split on 4124, and the second piece holds the data
            // bytes.
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            // Example: data 80 00 is 0x8000 = 32768, and 32768 / 32768 gives 1.000; String.format
            // uses the default locale, so the decimal mark may be a comma.
            r = String.format("%.3f", Integer.parseInt(resultHex.substring(0, 4), 16) / 32768.0);
        }
        return r;
    }

    @Override
    public String getUnit() {
        return "λ";
    }
}
