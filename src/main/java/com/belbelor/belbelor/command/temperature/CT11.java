package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * <p>CT11 class.</p>
 */
public class CT11 extends Temperature2ObdCommand {
    /**
     * <p>Constructor for CT11.</p>
     */
    public CT11() {
        // Service 01, PID 3C. The standard sends two bytes, read as (256A + B) / 10 - 40, so
        // 0x1000 gives 409.6 - 40 = 369.6 °C.
        super("013C");
    }

    /**
     * <p>Constructor for CT11.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public CT11(String command) {
        super(command);
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_catalyst_temperature_bank1_sensor1);
    }

    @Override
    public String getEName() {
        return "Catalyst Temperature Bank 1,Sensor 1";
    }
}
