/*
 * Reads diesel particulate filter temperatures from PID 017C, with position selecting one of four
 * sensor fields. The first data byte is a support mask. When the selected bit is set, the matching
 * two-byte pair is converted to a temperature; otherwise NODATA is returned.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 017C(柴油颗粒过滤器温度)
 */
public class DieselParticulateFilterTemperatureObdCommand extends ObdCommand {

    private int mPosition;

    public DieselParticulateFilterTemperatureObdCommand(int position) {
        super("017C");
        // Valid positions are 0–3; each picks a bit of the mask and a two-byte pair starting at
        // hex offset 2 + 4*position.
        this.mPosition = position;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.diesel_particulate_filter_temperature);
    }

    @Override
    public String getFormattedResult() {
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            rawData = rawData.split("4" + cmd.substring(1))[1];
            char ch = ObdUtil.hexString2binaryString(rawData.substring(0, 2)).charAt(7 - mPosition);
            result = "NODATA";
            if (ch == '1') {
                // n and m stay 0 for an unknown position, giving -40.
                int n = 0;
                int m = 0;
                switch (mPosition) {
                    case 0:
                        n = Integer.parseInt(rawData.substring(2, 4), 16);
                        m = Integer.parseInt(rawData.substring(4, 6), 16);
                        break;
                    case 1:
                        n = Integer.parseInt(rawData.substring(6, 8), 16);
                        m = Integer.parseInt(rawData.substring(8, 10), 16);
                        break;
                    case 2:
                        n = Integer.parseInt(rawData.substring(10, 12), 16);
                        m = Integer.parseInt(rawData.substring(12, 14), 16);
                        break;
                    case 3:
                        n = Integer.parseInt(rawData.substring(14, 16), 16);
                        m = Integer.parseInt(rawData.substring(16, 18), 16);
                        break;
                }
                // Raw units are 0.1 with a 40 offset: 0F A0 = 4000 gives about 360, and 00 00
                // gives -40.
                result = (n * 256 + m) * 0.1 - 40 + "";
            }
        }
        return result;
    }
}
