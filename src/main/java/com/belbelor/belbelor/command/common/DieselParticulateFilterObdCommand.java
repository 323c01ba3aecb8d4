/*
 * Decodes diesel particulate filter readings for the bank PID passed in, with position picking one
 * field. The first data byte is a support mask. A set bit selects a two-byte value: a signed delta
 * for position 0 and unsigned values for positions 1 and 2.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 柴油颗粒过滤器
 */
public class DieselParticulateFilterObdCommand extends ObdCommand {

    private int mPosition;

    public DieselParticulateFilterObdCommand(String pid, int position) {
        super(pid);
        this.mPosition = position;
    }

    @Override
    public String getName() {
        // Only 017A gets the bank 1 label; any other PID is named as bank 2.
        return ResUtil.getString(cmd.equals("017A")
                ? R.string.diesel_particulate_filter_bank1 : R.string.diesel_particulate_filter_bank2);
    }

    @Override
    public String getFormattedResult() {
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            rawData = rawData.split("4" + cmd.substring(1))[1];
            // charAt(7 - mPosition) assumes the converted mask has eight characters, with position
            // 0 at the least significant bit.
            char ch = ObdUtil.hexString2binaryString(rawData.substring(0, 2)).charAt(7 - mPosition);
            result = "NODATA";
            if (ch == '1') {
                // Serves as the fallback, so a set bit with a position outside 0–2 returns the raw
                // data text.
                result = rawData;
                switch (mPosition) {
                    case 0: {
                        // Offset form: 80 00 = 32768 gives about 0, and 00 00 gives -327.68.
                        result = (Integer.parseInt(rawData.substring(2, 4), 16) * 256 + Integer.parseInt(
                                rawData.substring(4, 6), 16)) * 0.01 - 327.68 + "";
                    }
                    break;
                    case 1: {
                        // Unsigned form: 01 F4 = 500 gives about 5.
                        result = (Integer.parseInt(rawData.substring(6, 8), 16) * 256 + Integer.parseInt(
                                rawData.substring(8, 10), 16)) * 0.01 + "";
                    }
                    break;
                    case 2: {
                        result = (Integer.parseInt(rawData.substring(10, 12), 16) * 256 + Integer.parseInt(
                                rawData.substring(12, 14), 16)) * 0.01 + "";
                    }
                    break;
                }
            }
        }
        return result;
    }
}
