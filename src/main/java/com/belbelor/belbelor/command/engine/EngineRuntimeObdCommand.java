/*
 * Requests engine run time and decodes the two-byte seconds count. getFormattedResult renders it
 * as HH:MM:SS, and getTime renders it as words. getTime calls getFormattedResult itself, so each
 * call re-reads the latest reply before formatting.
 */
package com.belbelor.belbelor.command.engine;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 引擎运行时间
 */

public class EngineRuntimeObdCommand extends ObdCommand {

    public EngineRuntimeObdCommand() {
        // Mode 01, PID 1F.
        super("011F");
    }

    public EngineRuntimeObdCommand(String command) {
        super(command);
    }

    /**
     * Seconds since start, set only by a successful parse.
     */
    private int mTime;

    @Override
    public String getFormattedResult() {
        String temp = getResult();
        if (checkResult(temp)) {
            String res = temp.split("4" + cmd.substring(1))[1];
            int A = Integer.parseInt(res.substring(0, 2), 16);
            int B = Integer.parseInt(res.substring(2, 4), 16);
            // Worked example: A=0x0E and B=0x8D give 14*256+141 = 3725 seconds, which formats as
            // "01:02:05".
            mTime = A * 256 + B;
            return String.format("%s:%s:%s",
                    String.format("%02d", mTime / 3600),
                    String.format("%02d", mTime % 3600 / 60),
                    String.format("%02d", mTime % 60));
        } else {
            return "NODATA";
        }
    }

    public String getTime() {
        // Re-parsing here refreshes mTime. If the reply is unusable, it returns zeros instead of a
        // stale value.
        if (getFormattedResult().equals("NODATA")) {
            return "0 Hours, 0 Minutes, 0 Seconds";
        }

        int hour = mTime / 3600;
        // Gives the same result as mTime % 3600 / 60. For 3725 seconds it yields 2.
        int minutes = (mTime - hour * 60 * 60) / 60;
        int seconds = mTime % 60;
        return hour + " Hours, " + minutes + " Minutes, " + seconds + " Seconds";
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_engine_runtime);
    }

    @Override
    public String getEName() {
        return "Engine Runtime";
    }
}
