package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * <p>ManifoldSurfaceTemperatureObdCommand class.</p>
 */
public class ManifoldSurfaceTemperatureObdCommand extends TemperatureObdCommand {
    /**
     * <p>Constructor for ManifoldSurfaceTemperatureObdCommand.</p>
     */
    public ManifoldSurfaceTemperatureObdCommand() {
        // Service 01, PID 84, one data byte decoded as A - 40.
        super("0184");
    }

    /**
     * <p>Constructor for ManifoldSurfaceTemperatureObdCommand.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public ManifoldSurfaceTemperatureObdCommand(String command) {
        super(command);
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */

    @Override
    public String getName() {
        // This class does not override getEName, so the inherited one applies.
        return ResUtil.getString(R.string.obd_manifold_surface_temperature);
    }
}
