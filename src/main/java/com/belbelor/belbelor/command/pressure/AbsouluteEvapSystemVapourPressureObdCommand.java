/*
 * Parses an absolute evaporative system vapour pressure reply into kPa with one decimal. It uses
 * the first two data bytes after the echoed header and returns "NODATA" when checkResult rejects
 * the reply.
 */
package com.belbelor.belbelor.command.pressure;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令号 53 ：绝对的蒸发系统蒸气压力
 */
public class AbsouluteEvapSystemVapourPressureObdCommand extends ObdCommand {

    /**
     * Holds the last parsed value. It stays 0.0 until getFormattedResult succeeds.
     */
    private double pressure;

    public AbsouluteEvapSystemVapourPressureObdCommand() {
        // The no-argument form requests command "0153".
        this("0153");
    }

    public AbsouluteEvapSystemVapourPressureObdCommand(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        String resultHex = getResult();
        String r = "NODATA";
        if (checkResult(resultHex)) {
            resultHex = resultHex.split("4" + cmd.substring(1))[1];
            // The two bytes form a 16-bit value divided by 200. For example, A=0x01 and B=0x2C
            // give 300 / 200 = 1.5.
            pressure = (256.0 * Integer.parseInt(resultHex.substring(0, 2), 16) + Integer.parseInt(resultHex.substring(2, 4), 16)) / 200.0;
            // Formats with one decimal, so 1.5 becomes "1.5".
            r = String.format("%.1f", pressure);
        }
        return r;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_absolute_evap_system_vapour_pressure);
    }

    @Override
    public String getEName() {
        return "Absolute Evap system Vapour Pressure";
    }

    @Override
    public String getUnit() {
        return "kPa";
    }
}
