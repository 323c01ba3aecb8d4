package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * <p>CT21 class.</p>
 */
public class CT21 extends Temperature2ObdCommand {
    /**
     * <p>Constructor for CT21.</p>
     */
    public CT21() {
        // Service 01, PID 3E, with the same two-byte formula as PID 3C: (256A + B) / 10 - 40.
        super("013E");
    }

    /**
     * <p>Constructor for CT21.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public CT21(String command) {
        super(command);
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_catalyst_temperature_bank2_sensor1);
    }

    @Override
    public String getEName() {
        return "Catalyst Temperature Bank 2,Sensor 1";
    }
}
