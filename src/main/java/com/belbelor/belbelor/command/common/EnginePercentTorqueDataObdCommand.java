/*
 * Reads one byte of the 0164 torque response, chosen by position 0–4, and returns it as a
 * percentage offset by -125.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 0164(发动机百分比转矩数据)
 * <p/>
 * 用百分比表示的扭矩数据。
 * 数据的实际值是读取值减去125%。
 */
public class EnginePercentTorqueDataObdCommand extends ObdCommand {

    /**
     * Unlike the other positional commands, this index picks a byte directly; no support mask is
     * read. Position 0 is the first data byte.
     */
    int mPosition;

    public EnginePercentTorqueDataObdCommand(int position) {
        super("0164");
        this.mPosition = position;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_driver_demand_engine_torque);
    }

    @Override
    public String getFormattedResult() {
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            rawData = rawData.split("4" + cmd.substring(1))[1];
            // Stays 0 for a position outside 0–4, which then yields -125.
            int vaule = 0;
            switch (mPosition) {
                case 0:
                    vaule = Integer.parseInt(rawData.substring(0, 2), 16);
                    break;
                case 1:
                    vaule = Integer.parseInt(rawData.substring(2, 4), 16);
                    break;
                case 2:
                    vaule = Integer.parseInt(rawData.substring(4, 6), 16);
                    break;
                case 3:
                    vaule = Integer.parseInt(rawData.substring(6, 8), 16);
                    break;
                case 4:
                    vaule = Integer.parseInt(rawData.substring(8, 10), 16);
                    break;
            }
            // Returns from here, so result is used only when checkResult fails. For example, AF =
            // 175 gives 50.
            return (vaule - 125) + "";
        }
        return result;
    }

    @Override
    public String getUnit() {
        return "%";
    }
}
