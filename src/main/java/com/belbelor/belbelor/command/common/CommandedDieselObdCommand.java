/*
 * Reads one of four commanded diesel intake values from PID 016A. The first byte is a support
 * mask; the position picks a mask bit and a one-byte field, which is scaled to a percentage as
 * byte × 100 / 255.0. For example, 80 (128) gives about 50.196, and FF gives 100.0. A clear bit
 * leaves NODATA.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * 指令柴油进气控制，按位置返回百分比
 *
 */
public class CommandedDieselObdCommand extends ObdCommand {
    private int mPosition;

    /**
     *
     * @param position 0 - 3
     */
    public CommandedDieselObdCommand(int position){
        super("016A");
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

            // Starts at 0, so a position above 3 whose mask bit is set yields 0.0 rather than
            // NODATA.
            int number = 0;
            if (isSupport == '1') {
                switch (mPosition){
                    case 0: number = Integer.parseInt(tmpResult.substring(2, 4), 16) ;
                        break;
                    case 1: number = Integer.parseInt(tmpResult.substring(4, 6), 16) ;

                        break;
                    case 2: number = Integer.parseInt(tmpResult.substring(6, 8), 16) ;

                        break;
                    case 3: number = Integer.parseInt(tmpResult.substring(8, 10), 16) ;
                        break;
                }


                value = (number * 100 / 255.0) + "";
            }
        }


        return value;
    }


    @Override
    public String getName() {
        return "";
    }
}
