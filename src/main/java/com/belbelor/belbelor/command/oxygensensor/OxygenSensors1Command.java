/*
 * Decodes the first data byte of a PID 13 reply as a bitmap of present oxygen sensors. It collects
 * ids for the set bits while getFormattedResult runs, so getSupportIds only holds data after that
 * call.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 氧传感器位置一 支持的PID 命令号 13
 */
public class OxygenSensors1Command extends ObdCommand {

    /**
     * Filled only by setSupportIds. Nothing here clears it, so each successful getFormattedResult
     * appends to it again.
     */
    private List<String> supportIds;

    public OxygenSensors1Command() {
        super("0113");
        supportIds = new ArrayList<>();
    }

    public OxygenSensors1Command(String cmd) {
        super(cmd);
        supportIds = new ArrayList<>();
    }

    @Override
    public String getFormattedResult() {
        String val = getResult();
        String resultStr = "NODATA";
        if (checkResult(val)) {
            // For the command "0113" the reply is split on "4113", and the text after the first
            // match is kept.
            resultStr = val.split("4" + cmd.substring(1))[1];
            resultStr = resultStr.substring(0, 2);
            // The method returns the raw two hex characters, not "NODATA", and records the
            // supported ids as a side effect.
            setSupportIds(ObdUtil.hexString2binaryString(resultStr));
        }
        return resultStr;
    }

    private void setSupportIds(String binaryStr) {
        // The input needs at least 8 binary characters. Bit i, counted from the rightmost
        // character, maps to id "0" + (i + 1), so hex 03 yields "01" and "02".
        for (int i = 0; i < 8; i++) {
            if (binaryStr.substring(8 - i - 1, 8 - i).equals("1")) {
                supportIds.add("0" + (i + 1));
            }
        }
    }

    /**
     * This is the live list, not a copy, and it is empty until a reply has been parsed.
     */
    public List<String> getSupportIds() {
        return supportIds;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_oxygen_sensors1);
    }
}
