/*
 * Decodes a trouble-code reply, "03" by default or another command given by subclasses, into the
 * codes list. getFormattedResult passes any reply except "NODATA" to result(). result() joins the
 * frame payloads into one hex string and cuts it into four-character groups. getCode turns each
 * group into a letter-plus-digits code, and duplicates are then removed. Codes accumulate across
 * calls, because the list is never cleared.
 */
package com.belbelor.belbelor.command.control;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.ResUtil;
import com.belbelor.belbelor.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 故障码读取
 */
public class TroubleCodesObdCommand extends ObdCommand {

    /**
     * 数组dtcLetters存放P:动力系统;C:底盘系统;B:车身系统;U:网络通讯系统
     */
    protected final static char[] dtcLetters = {'P', 'C', 'B', 'U'};

    /**
     * 字符数组hexArray存放0-F
     */
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * The <code>ArrayList</code> to save DTCs
     */
    private ArrayList<String> codes = new ArrayList<>();

    /**
     * Default ctor.
     */
    public TroubleCodesObdCommand() {
        this("03");
    }

    /**
     * Custom command.
     */
    public TroubleCodesObdCommand(String command) {
        super(command);
    }

    public ArrayList<String> getCodes() {
        return codes;
    }

    /**
     * 根据ECU的应答解析故障码信息;
     */
    private void result(String r) {

        //存放故障码的数据
        String buf = "";

        //解析数据返回的帧数将存放每帧信息的数组
        String[] lines = r.split("\r");
        int canLine = lines.length;
        //获取每一帧有用的数据
        int mark = r.indexOf(":");//是不是多帧数据
        // A ":" marks multi-frame output. The first two lines are skipped, and each later line's
        // frame number is the character just before its colon.
        if (mark != -1) {
            for (int i = 2; i < lines.length; i++) {
                String line0 = lines[i];
                //取出序号
                String sNum = line0.substring(line0.indexOf(":") - 1, line0.indexOf(":"));
                //只取数据
                line0 = line0.substring(line0.indexOf(":") + 1);
                int num = Utils.str2Int(sNum);
                // Frame 0 that starts with 43, 47 or 4A resets buf, so anything gathered before it
                // is discarded.
                if ((line0.startsWith("43") || line0.startsWith("47") || line0.startsWith("4A")) && num == 0) {
                    buf = line0.substring(2);
                } else {
                    buf += line0;
                }
            }
        } else {
            for (int i = 0; i < canLine; i++) {
                String line = lines[i];
                // Lines shorter than four characters or containing "ING" are skipped; otherwise
                // the first two characters, and for protocol types 6 to 9 the two after them, are
                // dropped.
                if (line.length() >= 4 && !line.contains("ING")) {
                    buf += line.substring(protocolType >= 6 && protocolType <= 9 ? 4 : 2, line.length());
                }
            }
        }
        // For multi-frame output on protocol types 6 to 9, two more leading characters are
        // removed before decoding.
        if (mark != -1 && protocolType >= 6 && protocolType <= 9
                && buf.length() > 2) {
            buf = buf.substring(2);
        }

        // Only whole four-character groups are decoded; leftover characters are dropped. Example:
        // "01330000" gives "0133" (P0133), and then "0000" is skipped.
        while (buf.length() >= 4) {
            String code = buf.substring(0, 4);
            String tc = getCode(code);
            if (tc != null) codes.add(tc);
            buf = buf.substring(4);
        }

        /**
         * 处理重复DTC码
         */
        HashSet<String> h = new HashSet<>(codes);
        codes.clear();
        codes.addAll(h);
    }

    /**
     * <p>hexStrigToByteArray.</p>
     *
     * @param a a {@link char} object.
     * @return a byte.
     */
    private byte hexStringToByteArray(char a) {
        return (byte) (Character.digit(a, 16) << 4);
    }

    /**
     * <p>getCode.</p>
     *
     * @param code a {@link String} object.
     * @return a {@link String} object.
     */
    public String getCode(String code) {

        // An all-zero group yields null, which the caller skips.
        if ("0000".equals(code)) {
            return null;
        }

        int dtc = 0;
        String tc = "";
        /**
         * 算得dtcLetters数组的序号，再由序号得到首位代表的故障类型(P/C/B/U);
         */
        //取出第一位数
        String v = code.substring(0, 1);

        //转成十进制数
        int first = Integer.parseInt(v, 16);

        // The first hex digit picks the letter in blocks of four, and the digit's offset within
        // its block becomes the next digit. Example: "4321" gives C and 0, so "C0321"; "C123"
        // gives "U0123".
        switch (first) {
            case 0:
            case 1:
            case 2:
            case 3:
                //这里是P类故障码，得到P后，再取三位数
                tc = "P";
                dtc = first;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                tc = "C";
                dtc = first - 4;
                break;
            case 8:
            case 0x9:
            case 0xA:
            case 0xB:
                tc = "B";
                dtc = first - 8;
                break;
            case 0xC:
            case 0xD:
            case 0xE:
            case 0xF:
                tc = "U";
                dtc = first - 12;
                break;
            // Not reached, because one hex digit parses to 0–15; a non-hex character makes
            // parseInt throw NumberFormatException.
            default:
                break;
        }

        return tc + dtc + code.substring(1);
    }

    /** {@inheritDoc} */

    @Override
    public String getFormattedResult() {

        /**
         * 获取ECU返回的原始数据;
         */
        String rawData = getResult();
        // The raw reply is returned unchanged, and the decoded codes are read through getCodes.
        if (!"NODATA".equals(rawData)) {
            result(rawData);
        }
        return rawData;
    }

    /** {@inheritDoc} */

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_trouble_code);
    }

}
