/*
 * Decodes the engine's fuel injection timing reply to command "015D" into degrees with two
 * decimals, or "NODATA" when the base class's result check fails. The second constructor lets the
 * same decoding run for another command code, and the getters supply the localized name, the
 * English name and the degree unit.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 	发动机喷油定时(度)
 */
public class FuelInjectionTimingObdCommand extends ObdCommand{

    public FuelInjectionTimingObdCommand() {
        super("015D");
    }

    public FuelInjectionTimingObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String res = getResult();
        if (checkResult(res)) {
            // The reply header is "4" followed by the command minus its first character, so "015D"
            // is matched as "415D" and only the hex text after it is kept.
            res = res.split("4" + cmd.substring(1))[1];
            int A = Integer.parseInt(res.substring(0,2), 16);
            int B = Integer.parseInt(res.substring(2,4), 16);
            // Two bytes form one unsigned value scaled by 1/128, offset by -210. For example,
            // A=0x40 and B=0x00 give 16384/128 - 210, shown as "-82.00".
            float result = ((float)(A*256 + B)) / 128f - 210f;
            // String.format without a locale uses the default one, so the decimal separator can be
            // a comma on some devices.
            return String.format("%.2f",result);
        } else {
            return "NODATA";
        }
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_fuel_injection_timing);
    }

    @Override
    public String getEName() {
        return "Fuel Injection Timing";
    }
    @Override
    public String getUnit() {
        return "°";
    }
}
