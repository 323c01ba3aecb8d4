/*
 * Parses a command's reply, which may span several frames, into Mode6Bean records, one per
 * sixteen-character block, and collects them in the list read through getMode6BeanList.
 * getFormattedResult does the parsing as a side effect and returns the frame-stripped reply text.
 * It must therefore run before the list is read, and each call appends to the same list again. The
 * display name comes from a string resource chosen by the command's third and fourth characters.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.Bean.Mode6Bean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class Mode6Command extends ObdCommand {
    private List<Mode6Bean> mode6BeanList;

    public Mode6Command(String cmd) {
        super(cmd);
        mode6BeanList = new ArrayList<>();
    }

    @Override
    public String getFormattedResult() {
        String res = getResult();
        if (checkResult(res)) {
            String result = "";
            // Strips the frame prefixes "0:" to "F:" so that multi-line replies can be joined
            // into one string.
            res = res.replace("10:", "").replace("11:", "").replace("12:", "").replace("13:", "")
                    .replace("14:", "").replace("0:", "").replace("1:", "").replace("2:", "")
                    .replace("3:", "").replace("4:", "").replace("5:", "").replace("6:", "")
                    .replace("7:", "").replace("8:", "").replace("9:", "").replace("A:", "")
                    .replace("B:", "").replace("C:", "").replace("D:", "").replace("E:", "").replace("F:", "");
            String[] lineArray = res.split("\r");
            for (String lineStr : lineArray) {
                // Drops lines shorter than six characters or containing "ING"; the rest are joined
                // without separators.
                if (lineStr.length() < 6 || lineStr.contains("ING")) {
                    continue;
                }
                result = result + lineStr;
            }
            // Keeps the text after the header "4" plus command characters two to four; for command
            // "0600" that header is "4600".
            result = result.split("4" + cmd.substring(1, 4))[1];
            // The padding makes the first record read like the rest: each pass drops two
            // characters and takes the next sixteen, so records sit at an 18-character stride.
            result = "00" + result;

            // A tail shorter than 18 characters is dropped; 34 characters after padding give one
            // record and leave 16 unread.
            while (result.length() >= 18) {
                String str = result.substring(2, 18);
                result = result.substring(18);
                // Each block splits into two characters for TID, two for SID, then three
                // four-character values.
                String TIDStr = str.substring(0, 2);
                String SIDStr = str.substring(2, 4);
                String checkTStr = str.substring(4, 8);
                String noCompareTStr = str.substring(8, 12);
                String compareStr = str.substring(12, 16);
                mode6BeanList.add(Mode6Bean.getMode6Bean(TIDStr, SIDStr, checkTStr, noCompareTStr,
                        compareStr));
            }
            return res;
        } else {
            return "NODATA";
        }
    }

    public List<Mode6Bean> getMode6BeanList() {
        return mode6BeanList;
    }

    @Override
    public String getName() {
        // Command "0601" looks up resource "mode6_01"; a result of -1 falls back to the
        // reserved-name string.
        String resultName = cmd.substring(2, 4);
        int resId = ResUtil.getResId("mode6_" + resultName.toLowerCase(), R.string.class);
        if (resId != -1) {
            return ResUtil.getString(resId);
        } else {
            return ResUtil.getString(R.string.iso_reserved);
        }
    }
}
