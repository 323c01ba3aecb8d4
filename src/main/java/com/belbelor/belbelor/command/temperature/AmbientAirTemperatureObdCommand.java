package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * <p>AmbientAirTemperatureObdCommand class.</p>
 */
public class AmbientAirTemperatureObdCommand extends TemperatureObdCommand {
    /**
     * <p>Constructor for AmbientAirTemperatureObdCommand.</p>
     */
    public AmbientAirTemperatureObdCommand() {
        // Service 01, PID 46, one data byte decoded as A - 40. 0x00 gives the lowest value, -40
        // °C.
        super("0146");
    }

    /**
     * <p>Constructor for AmbientAirTemperatureObdCommand.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public AmbientAirTemperatureObdCommand(String command) {
        // The given command is sent as it is, and the names below stay the same whatever it is.
        super(command);
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_ambient_air_temperature);
    }

    /**
     * This fixed English name sits beside the localized getName above.
     */
    @Override
    public String getEName() {
        return "Ambient Air Temperature";
    }
}
