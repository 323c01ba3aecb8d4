/*
 * Parses a command's reply into Mode6Bean2 records, one per segment after each occurrence of the
 * "4"+command header, and collects them for getMode6BeanList. Each segment holds a leading byte
 * and two four-character values. The top bit of the leading byte chooses whether the second value
 * goes into the fourth or the fifth argument of getMode6Bean2, with "N/A" in the other.
 * getFormattedResult must run before the list is read, and it appends to the same list on every
 * call.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.Bean.Mode6Bean2;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class Mode6Command2 extends ObdCommand {
    private List<Mode6Bean2> mode6BeanList;

    public Mode6Command2(String cmd) {
        super(cmd);
        mode6BeanList = new ArrayList<>();
    }

    @Override
    public String getFormattedResult() {
        String res = getResult();
        if (checkResult(res)) {
            String result = "";
            res = res.replace("0:", "").replace("1:", "").replace("2:", "").replace("3:", "")
                    .replace("4:", "").replace("5:", "").replace("6:", "").replace("7:", "")
                    .replace("8:", "").replace("9:", "").replace("10:", "").replace("11:", "")
                    .replace("12:", "").replace("13:", "").replace("14:", "");
            String[] lineArray = res.split("\r");
            for (String lineStr : lineArray) {
                // Lines shorter than six characters or containing "ING" are left out of the joined
                // text.
                if (lineStr.length() < 6 || lineStr.contains("ING")) {
                    continue;
                }
                result = result + lineStr;
            }
            // For command "0601" the split is on "4601"; the text before the first header forms a
            // segment too and is kept only if it reaches ten characters.
            String[] array = result.split("4" + cmd.substring(1, 4));
            for (int i = 0; i < array.length; i++) {
                String str = array[i];
                // A segment needs ten characters for the leading byte and both values; shorter
                // ones add no record.
                if (str.length() < 10) {
                    continue;
                }
                String binaryStr = ObdUtil.hexString2binaryString(str.substring(0, 2));
                // The low seven bits of the leading byte give the TID as uppercase hex without
                // padding; "81" (10000001) gives "1".
                String TIDStr = Integer.toHexString(Integer.parseInt(binaryStr.substring(1), 2));
                TIDStr = TIDStr.toUpperCase();
                // The SID comes from the command, not the reply: "01" for command "0601".
                String SIDStr = cmd.substring(2, 4);
                String noCompareStr = str.substring(2, 6);
                String compareStr;
                // Both branches read the same characters; only the argument slot differs, fifth
                // with "N/A" fourth when the top bit is 0, fourth with "N/A" fifth when it is 1.
                if (binaryStr.substring(0, 1).equals("0")) {
                    compareStr = str.substring(6, 10);
                    mode6BeanList.add(Mode6Bean2.getMode6Bean2(TIDStr, SIDStr, noCompareStr, "N/A",
                            compareStr));
                } else {
                    compareStr = str.substring(6, 10);
                    mode6BeanList.add(Mode6Bean2.getMode6Bean2(TIDStr, SIDStr, noCompareStr,
                            compareStr, "N/A"));
                }
            }
            // Returns the reply with frame prefixes removed, not the parsed records.
            return res;
        } else {
            return "NODATA";
        }
    }

    public List<Mode6Bean2> getMode6BeanList() {
        return mode6BeanList;
    }

    @Override
    public String getName() {
        String resultName = cmd.substring(2, 4);
        // Command "0601" looks up resource "mode6_01"; a result of -1 falls back to the
        // reserved-name string.
        int resId = ResUtil.getResId("mode6_" + resultName.toLowerCase(), R.string.class);
        if (resId != -1) {
            return ResUtil.getString(resId);
        } else {
            return ResUtil.getString(R.string.iso_reserved);
        }
    }
}
