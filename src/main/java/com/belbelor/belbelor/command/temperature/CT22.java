package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * <p>CT22 class.</p>
 */
public class CT22 extends Temperature2ObdCommand {
    /**
     * <p>Constructor for CT22.</p>
     */
    public CT22() {
        // Service 01, PID 3F, with the same two-byte formula as PID 3C: (256A + B) / 10 - 40.
        super("013F");
    }

    /**
     * <p>Constructor for CT22.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public CT22(String command) {
        super(command);
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_catalyst_temperature_bank2_sensor2);
    }

    @Override
    public String getEName() {
        return "Catalyst Temperature Bank 2,Sensor 2";
    }
}
