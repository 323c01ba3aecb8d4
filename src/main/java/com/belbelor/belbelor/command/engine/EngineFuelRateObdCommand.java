/*
 * Requests the engine fuel rate and decodes the two data bytes into litres per hour.
 * getFormattedResult parses the reply and caches the value. getLitersPerHour only returns that
 * cached number, so it must be called after a successful parse.
 */
package com.belbelor.belbelor.command.engine;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 *当前燃料使用率
 */

public class EngineFuelRateObdCommand extends ObdCommand {

    public EngineFuelRateObdCommand() {
        // Mode 01, PID 5E.
        super("015E");
    }

    public EngineFuelRateObdCommand(String command) {
        super(command);
    }

    /**
     * Holds -1 until a reply parses, which marks that there is no reading yet.
     */
    private float fuelRate = -1;

    @Override
    public String getFormattedResult() {
        String temp = getResult();
        if (checkResult(temp)) {
            // Index 1 is the data after the first echo of the request with its "4" prefix. Any
            // text after those two bytes is ignored.
            String res = temp.split("4" + cmd.substring(1))[1];
            int A = Integer.parseInt(res.substring(0, 2), 16);
            int B = Integer.parseInt(res.substring(2, 4), 16);
            // Scaled at 0.05 per count, so A=0x01 and B=0x90 give 400*0.05 = 20.0 L/h.
            fuelRate = (A * 256 + B) * 0.05f;
            return String.format("%.1f", fuelRate);
        } else {
            return "NODATA";
        }
    }

    /**
     * 返回车辆实时燃料消耗率
     * @return 升/每小时
     */
    public float getLitersPerHour() {
        // This is not refreshed here; it reflects the last getFormattedResult call.
        return fuelRate;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_engine_fuel_rate);
    }

    @Override
    public String getEName() {
        return "Engine Fuel Rate";
    }

    @Override
    public String getUnit() {
        return "L/h";
    }
}
