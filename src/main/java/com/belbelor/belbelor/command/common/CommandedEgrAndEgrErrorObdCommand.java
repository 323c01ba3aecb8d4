/*
 * Decodes one field of the multi-field 0169 response, chosen by the position given at
 * construction. The first data byte after the 4169 header is a support mask. Only when the mask
 * bit for that position is 1 is the matching later byte scaled; otherwise the result stays NODATA.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * 0169(MIL状态、命令EGR等)
 */
public class CommandedEgrAndEgrErrorObdCommand extends ObdCommand {

    /**
     * Index 0–5 of the field to report. It picks the mask bit, counted from the least significant
     * end, and the data byte two hex characters per step after the mask.
     */
    private int mPosition;

    public CommandedEgrAndEgrErrorObdCommand(int position) {
        super("0169");
        this.mPosition = position;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getFormattedResult() {
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            result = rawData.split("4" + cmd.substring(1))[1];
            result = ObdUtil.hexString2binaryString(result.substring(0, 2));
            char ch = result.charAt(result.length() - 1 - mPosition);
            result = "NODATA";
            if (ch == '1') {
                // The text after the header is taken again because result was reused for the bit
                // string. A set bit with a position outside 0–5 returns this text unparsed.
                result = rawData.split("4" + cmd.substring(1))[1];
                switch (mPosition) {
                    case 0:
                        // Unsigned byte scaled to 0–100%; for example, 1A = 26 gives 26*100/255 ≈
                        // 10.2.
                        result = Integer.parseInt(result.substring(2, 4), 16) * 100 / 255d + "";
                        break;
                    case 1:
                        result = Integer.parseInt(result.substring(4, 6), 16) * 100 / 255d + "";
                        break;
                    case 2:
                        // Signed around 128: 80 gives 0, 00 gives -100, and FF gives about 99.2.
                        result = (Integer.parseInt(result.substring(6, 8), 16) - 128) * 100 / 128d + "";
                        break;
                    case 3:
                        result = Integer.parseInt(result.substring(8, 10), 16) * 100 / 255d + "";
                        break;
                    case 4:
                        result = Integer.parseInt(result.substring(10, 12), 16) * 100 / 255d + "";
                        break;
                    case 5:
                        result = (Integer.parseInt(result.substring(12, 14), 16) - 128) * 100 / 128d + "";
                        break;
                }
            }
        }
        return result;
    }
}
