/*
 * Reads one of four boost pressure values from the PID 0170 reply. The first byte after the marker
 * is a support mask, and the constructor position picks both the mask bit and the two-byte field.
 * A set bit yields raw × 0.03125; for example, bytes 01 00 give 256 × 0.03125 = 8.0. A clear bit
 * leaves NODATA.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * 增压压力控制
 *
 */
public class BoostPressureControlObdCommand extends ObdCommand {
    /**
     * Chooses the sensor, 0 to 3; it indexes the mask bit from the right and the field at hex
     * offset 2 + 4 × position.
     */
    private int mPosition;

    /**
     *
     * @param position 0 - 3
     */
    public BoostPressureControlObdCommand(int position){
        super("0170");
        mPosition = position;
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();

        String value = "NODATA";
        if (checkResult(result)) {
            String[] tmp = result.split("4" + cmd.substring(1));
            String tmpResult = tmp[1];
            String complexBinString = ObdUtil.hexString2binaryString(tmpResult.substring(0, 2));
            // Counts from the right end of the binary string, so position 0 is the lowest bit of
            // the mask byte.
            char isSupport = complexBinString.charAt(complexBinString.length() - 1 - mPosition);//是否有数据

            int number;
            if (isSupport == '1') {
                switch (mPosition){
                    case 0: number = Integer.parseInt(tmpResult.substring(2, 4), 16) * 256 + Integer.parseInt(tmpResult.substring(4, 6), 16);
                        value = (number * 0.03125) + "";
                        break;
                    case 1: number = Integer.parseInt(tmpResult.substring(6, 8), 16) * 256 + Integer.parseInt(tmpResult.substring(8, 10), 16);
                        value =  (number * 0.03125) + "";

                        break;
                    case 2: number = Integer.parseInt(tmpResult.substring(10, 12), 16) * 256 + Integer.parseInt(tmpResult.substring(12, 14), 16);
                        value =  (number * 0.03125) + "";

                        break;
                    case 3: number = Integer.parseInt(tmpResult.substring(14, 16), 16) * 256 + Integer.parseInt(tmpResult.substring(16, 18), 16);
                        value =  (number * 0.03125) + "";
                        break;
                    // Reached only for a position above 3 whose mask bit is set; it returns the
                    // raw hex after the marker.
                    default: value = tmpResult;
                        break;
                }
            }
        }


        return value;


    }


    @Override
    public String getName() {
        // Returns an empty name, so callers get no label from this command.
        return "";
    }
}
