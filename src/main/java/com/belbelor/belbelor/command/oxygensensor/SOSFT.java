package com.belbelor.belbelor.command.oxygensensor;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * 短期燃油修正（STFT），mPosition 为 0 时取第一个字节，否则取第二个字节。
 * Short Term Fuel Trim
 */
public class SOSFT extends ObdCommand {

    private int mPosition = 0;

    public SOSFT(String cmd, int position) {
        super(cmd);
        mPosition = position;
    }

    @Override
    public String getFormattedResult() {
        String val = getResult();
        String resultStr = "NODATA";
        if (checkResult(val)) {
            val = val.split("4" + cmd.substring(1))[1];
            // Position 0 reads the first data byte; any other position reads the second.
            int temp = Integer.parseInt((mPosition == 0) ? val.substring(0, 2) : val.substring(2, 4), 16);
            // 128 maps to 0, and the text is not formatted. For example, 0x40 gives "-50.0".
            resultStr = "" + (((temp - 128) * 100f) / 128f);
        }
        return resultStr;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getUnit() {
        return "%";
    }
}
