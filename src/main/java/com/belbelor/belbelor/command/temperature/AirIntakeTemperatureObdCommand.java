package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * <p>AirIntakeTemperatureObdCommand class.</p>
 */
public class AirIntakeTemperatureObdCommand extends TemperatureObdCommand {
    /**
     * <p>Constructor for AirIntakeTemperatureObdCommand.</p>
     */
    public AirIntakeTemperatureObdCommand() {
        // Service 01, PID 0F. The standard decodes one data byte as A - 40, so 0x50 reads 80 - 40
        // = 40 °C.
        super("010F");
    }


    /**
     * <p>Constructor for AirIntakeTemperatureObdCommand.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public AirIntakeTemperatureObdCommand(String command) {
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
        return ResUtil.getString(R.string.obd_air_intake_temperature);
    }

    /**
     * This fixed English name sits beside the localized getName above.
     */
    @Override
    public String getEName() {
        return "Air Intake Temperature";
    }
}
