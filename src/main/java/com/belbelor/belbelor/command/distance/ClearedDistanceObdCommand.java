/*
 * Defines the OBD request for the distance travelled since trouble codes were cleared. It sends
 * "0131" and relies on the parent class to parse the two-byte reply into kilometres.
 */
package com.belbelor.belbelor.command.distance;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 清除故障码后，距离
 */

public class ClearedDistanceObdCommand extends DistanceObdCommand {

    public ClearedDistanceObdCommand() {
        // The default request is mode 01 with PID 31.
        super("0131");
    }

    /**
     * Lets callers send a different command string but keep the same parsing and labels.
     */
    public ClearedDistanceObdCommand(String command) {
        super(command);
    }

    @Override
    public String getName() {
        // The display name comes from the app's string resources, so it follows the device locale.
        return ResUtil.getString(R.string.obd_cleared_distance);
    }

    @Override
    public String getEName() {
        return "Distance traveled since codes cleared";
    }
}
