/*
 * Decodes the first data byte of a PID 1D reply as a bitmap of present oxygen sensors. It turns
 * the set bits into ids while getFormattedResult runs, so getSupportIds only reflects parsed
 * replies.
 */
package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 氧传感器位置二 支持的PID 命令号 1D
 */
public class OxygenSensors2Command extends ObdCommand {

    /**
     * Filled only by setSupportIds and never cleared here, so repeated parsing appends duplicates.
     */
    private List<String> supportIds;

    public OxygenSensors2Command() {
        super("011D");
        supportIds = new ArrayList<>();
    }

    public OxygenSensors2Command(String cmd) {
        super(cmd);
        supportIds = new ArrayList<>();
    }

    @Override
    public String getFormattedResult() {
        String val = getResult();
        String resultStr = "NODATA";
        if (checkResult(val)) {
            resultStr = val.split("4" + cmd.substring(1))[1];
            resultStr = resultStr.substring(0, 2);
            setSupportIds(ObdUtil.hexString2binaryString(resultStr));
        }
        // On success this is the two-character hex byte, not a formatted reading.
        return resultStr;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_oxygen_sensors2);
    }

    public List<String> getSupportIds() {
        return supportIds;
    }

    private void setSupportIds(String binaryStr) {
        // This differs from the other sensors command in two ways: ids come from this table, and
        // index 0 is the leftmost binary character.
        String[] ids = new String[]{"0E", "0D", "0A", "09", "06", "05", "02", "01"};
        for (int i = 0; i < 8; i++) {
            // Needs at least 8 characters. For example, hex 81 gives "10000001", which yields "0E"
            // and "01".
            if (binaryStr.substring(i, i + 1).equals("1")) {
                supportIds.add(ids[i]);
            }
        }
    }
}
