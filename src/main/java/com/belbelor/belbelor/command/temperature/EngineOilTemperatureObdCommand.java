package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * <p>EngineOilTemperatureObdCommand class.</p>
 */
public class EngineOilTemperatureObdCommand extends TemperatureObdCommand {
    /**
     * <p>Constructor for EngineOilTemperatureObdCommand.</p>
     */
    public EngineOilTemperatureObdCommand() {
        // Service 01, PID 5C, one data byte decoded as A - 40, so 0x7D reads 125 - 40 = 85 °C.
        super("015C");
    }

    /**
     * <p>Constructor for EngineOilTemperatureObdCommand.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public EngineOilTemperatureObdCommand(String command) {
        super(command);
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_engine_oil_temperature);
    }

    @Override
    public String getEName() {
        return "Engine Oil Temperature";
    }
}
