/*
 * Reads the air flow rate, PID 0110 by default, as a two-byte value shown in g/s.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 空气流量
 */
public class AirFlowRateCommand extends ObdCommand{


    public AirFlowRateCommand(){
        super("0110");
    }

    public AirFlowRateCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();

        String value = "NODATA";
        if (checkResult(result)) {
            // For 0110 the marker is 4110; the four hex digits right after its first occurrence
            // are read as A and B.
            String[] tmp = result.split("4" + cmd.substring(1));
            // At least four characters must follow the marker, or substring throws.
            String tmpResult = tmp[1].substring(0, 4);
            int A = Integer.parseInt(tmpResult.substring(0, 2), 16);
            int B = Integer.parseInt(tmpResult.substring(2), 16);
            // Scaled by 1/100. For example, A=0x01 and B=0xF4 give 500/100 = 5.0, and
            // 0x01F3 (499) gives 4.99.
            value = ((A * 256 + B)/100f) + "";
        }
        return value;
    }



    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_air_flow_rate);
    }

    @Override
    public String getEName() {
        return "Air Flow Rate";
    }

    @Override
    public String getUnit() {
        return "g/s";
    }
}
