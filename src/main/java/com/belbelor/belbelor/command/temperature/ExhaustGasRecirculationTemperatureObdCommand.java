/*
 * Reads PID 016B and returns one of four exhaust gas recirculation temperatures as text, picked by
 * a position from 0 to 3, or "NODATA". After the "416B" echo, the first byte carries the flag
 * bits, and bytes A to D hold the readings, each offset by 40.
 */
package com.belbelor.belbelor.command.temperature;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * Returns the exhaust gas recirculation temperature.
 * PID: 016B
 * Formula: A-40, B-40, C-40, D-40
 */
public class ExhaustGasRecirculationTemperatureObdCommand extends ObdCommand {
    /**
     * Sensor index that picks both the flag bit, counted from the right end of the binary string,
     * and the byte pair that follows the flag byte.
     */
    private int mPosition;

    public ExhaustGasRecirculationTemperatureObdCommand(int position) {
        super("016B");
        mPosition = position;
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        boolean res = checkResult(result);
        String ret = "NODATA";
        if (res) {
            String value = result.split("4" + cmd.substring(1))[1];
            int xX = 0;
            String binary = ObdUtil.hexString2binaryString(value.substring(0, 2));
            // Position 2, for example, checks the third character from the end. The reading is
            // parsed only when that character is '1', so a cleared bit keeps "NODATA".
            if (binary.charAt(binary.length() - 1 - mPosition) == '1') {
                switch (mPosition) {
                    case 0:
                        xX = Integer.parseInt(value.substring(2, 4), 16);
                        break;
                    case 1:
                        xX = Integer.parseInt(value.substring(4, 6), 16);
                        break;
                    case 2:
                        xX = Integer.parseInt(value.substring(6, 8), 16);
                        break;
                    case 3:
                        xX = Integer.parseInt(value.substring(8, 10), 16);
                        break;
                }
                // Example: a reading byte of 0x5A (90) is reported as "50".
                xX = xX - 40;
                ret = xX + "";
            }
        }
        return ret;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_exhaust_gas_recirculation_temperature);
    }

    @Override
    public String getEName() {
        return "Exhaust Gas Recirculation Temperature";
    }
}
