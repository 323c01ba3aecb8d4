package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * <p>CT12 class.</p>
 */
public class CT12 extends Temperature2ObdCommand {
    /**
     * <p>Constructor for CT12.</p>
     */
    public CT12() {
        // Service 01, PID 3D, with the same two-byte formula as PID 3C: (256A + B) / 10 - 40.
        super("013D");
    }

    /**
     * <p>Constructor for CT12.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public CT12(String command) {
        super(command);
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_catalyst_temperature_bank1_sensor2);
    }

    @Override
    public String getEName() {
        return "Catalyst Temperature Bank 1,Sensor 2";
    }
}
