package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * <p>EngineCoolantTemperatureObdCommand class.</p>
 */
public class EngineCoolantTemperatureObdCommand extends TemperatureObdCommand {
    /**
     * <p>Constructor for EngineCoolantTemperatureObdCommand.</p>
     */
    public EngineCoolantTemperatureObdCommand() {
        // Service 01, PID 05, one data byte decoded as A - 40. 0xFF gives the highest value, 255 -
        // 40 = 215 °C.
        super("0105");
    }

    /**
     * <p>Constructor for EngineCoolantTemperatureObdCommand.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public EngineCoolantTemperatureObdCommand(String command) {
        super(command);
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_engine_coolant_temperature);
    }

    /**
     * This fixed English name sits beside the localized getName above.
     */
    @Override
    public String getEName() {
        return "Engine coolant Temperature";
    }
}
