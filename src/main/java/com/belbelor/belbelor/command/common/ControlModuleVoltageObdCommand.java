/*
 * Reads the control module voltage with PID 0142. The two data bytes are taken as millivolts and
 * returned in volts with three decimals, or NODATA when checkResult rejects the reply.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 0142(控制模块电压)
 */
public class ControlModuleVoltageObdCommand extends ObdCommand {

    public ControlModuleVoltageObdCommand() {
        super("0142");
    }

    public ControlModuleVoltageObdCommand(String readResult) {
        super(readResult);
    }

    @Override
    public String getFormattedResult() {
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            rawData = rawData.split("4" + cmd.substring(1))[1];
            // For example, 36 B0 = 14000 gives "14.000". String.format uses the default locale
            // here, so the decimal separator can differ by device.
            result = String.format("%.3f",
                    (Integer.parseInt(rawData.substring(0, 2), 16) * 256d + Integer.parseInt(
                            rawData.substring(2, 4), 16)) / 1000);
        }
        return result;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_control_module_voltage);
    }

    @Override
    public String getEName() {
        return "Control Module Voltage";
    }

    @Override
    public String getUnit() {
        return "V";
    }
}
