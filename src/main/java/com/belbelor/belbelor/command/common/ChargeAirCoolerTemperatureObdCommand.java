/*
 * Reads one of four charge air cooler temperatures from the PID 0177 reply. The first byte after
 * the marker is a support mask; the constructor position picks a mask bit and the matching
 * one-byte field. A set bit gives the byte minus 40; for example, 5A (90) gives 50. A clear bit
 * leaves NODATA.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 增压空气冷却器温度
 *
 */
public class ChargeAirCoolerTemperatureObdCommand extends ObdCommand {
    /**
     * Chooses the sensor, 0 to 3; it indexes the mask bit from the right and the byte at hex
     * offset 2 + 2 × position.
     */
    private int mPosition;

    /**
     *
     * @param position 0 - 3
     */
    public ChargeAirCoolerTemperatureObdCommand(int position){
        super("0177");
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
            char isSupport = complexBinString.charAt(complexBinString.length() - 1 - mPosition);//是否有数据

            int number;
            if (isSupport == '1') {
                switch (mPosition){
                    case 0: number = Integer.parseInt(tmpResult.substring(2, 4), 16) - 40;
                        value = number + "";
                        break;
                    case 1: number = Integer.parseInt(tmpResult.substring(4, 6), 16) - 40;
                        value =  number + "";

                        break;
                    case 2: number = Integer.parseInt(tmpResult.substring(6, 8), 16) - 40;
                        value =  number + "";

                        break;
                    case 3: number = Integer.parseInt(tmpResult.substring(8, 10), 16) - 40;
                        value =  number + "";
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
        return ResUtil.getString(R.string.charge_air_cooler_temperature);
    }
}
