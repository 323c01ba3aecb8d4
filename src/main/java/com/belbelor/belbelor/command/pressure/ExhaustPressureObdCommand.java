/*
 * Reads one of two exhaust pressure sensors from a PID 73 reply. The first data byte tells which
 * positions are supported, and the following byte pairs hold the readings. An unsupported
 * position, or a reply that checkResult rejects, yields "NODATA".
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令号 73 排气压力
 */
public class ExhaustPressureObdCommand extends ObdCommand {

    // 位置一 0；位置二 1
    private int mPosition = 0;

    /**
     * Position 0 selects the rightmost support bit and data bytes 2–3. Position 1 selects the next
     * bit and data bytes 4–5.
     */
    public ExhaustPressureObdCommand(int position) {
        super("0173");
        mPosition = position;
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            // These defaults stay 0 for any position other than 0 or 1, so a set bit then gives
            // "0.0".
            int A = 0, B = 0;

            // The first data byte is a support bitmap, indexed from its rightmost binary character
            // by mPosition.
            String binary = ObdUtil.hexString2binaryString(resultHex.substring(0, 2));

            // 该位置的传感器受支持时才计算
            if (binary.charAt(binary.length() - 1 - mPosition) == '1') {
                // 位置二
                if (mPosition == 1) {
                    A = Integer.parseInt(resultHex.substring(6, 8), 16);
                    B = Integer.parseInt(resultHex.substring(8, 10), 16);
                    // 位置一
                } else if (mPosition == 0) {
                    A = Integer.parseInt(resultHex.substring(2, 4), 16);
                    B = Integer.parseInt(resultHex.substring(4, 6), 16);
                }
                // The result is an unformatted double from (A*256+B)*0.01. For example, A=0x00 and
                // B=0x64 give "1.0".
                r = "" + ((A * 256 + B) * 0.01);
            }
        }
        return r;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_exhaust_pressure);
    }
}
