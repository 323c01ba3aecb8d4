/*
 * Reads one of two mass air flow values from the "0166" reply: position 0 uses the second and
 * third data bytes, and any other position uses the fourth and fifth. The first data byte is
 * skipped. The two bytes form an unsigned value scaled by 1/32, so 0x01 and 0x00 give 256 *
 * 0.03125 = "8.0" g/s.
 */
package com.belbelor.belbelor.command.common;

/**
 * 质量空气流量传感器A(克/秒)B(克/秒)
 */
public class MassAirFlowSensorObdCommand extends ObdCommand{
    private int mPosition;

    public MassAirFlowSensorObdCommand(int position) {
        super("0166");
        mPosition = position;
    }

    @Override
    public String getFormattedResult() {
        String res = getResult();
        if (checkResult(res)) {
            res = res.split("4" + cmd.substring(1))[1];
            int a;
            int b;
            if (mPosition == 0) {
                a = Integer.parseInt(res.substring(2, 4), 16);
                b = Integer.parseInt(res.substring(4, 6), 16);
            } else {
                a = Integer.parseInt(res.substring(6, 8), 16);
                b = Integer.parseInt(res.substring(8, 10), 16);
            }
            double result =(a * 256 + b) * 0.03125;
            return "" + result;
        } else {
            return "NODATA";
        }
    }

    @Override
    public String getName() {
        return null;
    }
    @Override
    public String getUnit() {
        return "g/s";
    }
}
