/*
 * Sends "0102" and takes one code from reply lines starting with "4102", using the inherited
 * getCode. getFormattedResult returns that code, or "NODATA" when checkResult rejects the reply.
 * It returns null when no code is decoded, because mCode is never given a default.
 */
package com.belbelor.belbelor.command.control;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 导致冻结帧的DTC
 */
public class TroubleFreezeCodesObdCommand extends TroubleCodesObdCommand {


    private String mCode;

    public TroubleFreezeCodesObdCommand() {
        super("0102");
    }


    @Override
    public String getFormattedResult() {
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            result(rawData);
            //获取重要数据的原始数据
            result = mCode;
        }
        return result;
    }

    /**
     * This private method hides the parent's private result, so the parent's list-based decoding
     * is not used here.
     */
    private void result(String r) {

        String buf = "";
        //获取接收的故障码的原始数据

        String[] lines = r.split("\r");
        //获取每一帧有用的数据
        for (String line : lines) {
            // ignore empty and error lines
            if (line.length() < 4 || line.contains("ING")) {
                continue;
            }
            //只取应答行（去掉回显）
            if (line.startsWith("4102")) buf += line;
        }
        //去除一些可能的头
        if (buf.startsWith("43") || buf.startsWith("47") || buf.startsWith("4102")) {
            // Example: "41020133" becomes "0133", which getCode turns into P0133.
            buf = buf.substring(4);
        }
        if (buf.length() >= 4) {
            String code = buf.substring(0, 4);
            String tc = getCode(code);
            if (tc != null) mCode = tc;
        }
    }

    public String getmCode() {
        return mCode;
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.dtc_that_caused_freeze_frame_data);
    }

    @Override
    public String getEName() {
        return "DTC that caused freeze frame data";
    }
}
