/*
 * Defines the OBD request for the distance driven while the malfunction indicator lamp is on. It
 * sends "0121" and inherits all parsing and unit handling from the distance base class.
 */
package com.belbelor.belbelor.command.distance;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 *亮灯后，行驶的距离
 */

public class MILDistanceObdCommand extends DistanceObdCommand {

    public MILDistanceObdCommand() {
        // Mode 01, PID 21.
        super("0121");
    }

    public MILDistanceObdCommand(String command) {
        super(command);
    }

    @Override
    public String getName() {
        // The localized label is read from the string resources.
        return ResUtil.getString(R.string.obd_mil_distance);
    }

    @Override
    public String getEName() {
        return "Distance Travelled While MIL is Activated";
    }
}
