/*
 * Reads the AECD engine run time counters for the PID passed in. The first data byte is a support
 * mask, and position selects one of four four-byte counters. The counter is returned as an integer
 * string when its bit is set, otherwise NODATA.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 辅助排放控制装置(AECD)发动机运行时长
 */
public class EngineRunTimeForAECDObdCommand extends ObdCommand {

    private int mPosition;

    public EngineRunTimeForAECDObdCommand(String pid, int position) {
        super(pid);
        this.mPosition = position;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_engine_run_time_for_aecd);
    }

    @Override
    public String getFormattedResult() {
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            rawData = rawData.split("4" + cmd.substring(1))[1];
            // Position 0 tests the mask's least significant bit; this assumes an eight-character
            // binary string.
            char ch = ObdUtil.hexString2binaryString(rawData.substring(0, 2)).charAt(7 - mPosition);
            result = "NODATA";
            if (ch == '1') {
                int value = 0;
                switch (mPosition) {
                    case 0:
                        // Each counter spans eight hex characters starting at 2 + 8*position; for
                        // example, 00000E10 gives 3600. A value above 7FFFFFFF makes
                        // Integer.parseInt throw NumberFormatException.
                        value = Integer.parseInt(rawData.substring(2, 10), 16);
                        break;
                    case 1:
                        value = Integer.parseInt(rawData.substring(10, 18), 16);
                        break;
                    case 2:
                        value = Integer.parseInt(rawData.substring(18, 26), 16);
                        break;
                    case 3:
                        value = Integer.parseInt(rawData.substring(26, 34), 16);
                        break;
                }
                // value is 0 for a position outside 0–3.
                result = value + "";
            }
        }
        return result;
    }
}
