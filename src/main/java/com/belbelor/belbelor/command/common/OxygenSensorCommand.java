/*
 * Reads one oxygen-sensor test reply and turns it into a Mode6Bean. getFormattedResult cleans the
 * reply through the base getResult, joins its data lines and cuts the text after the echo ("4"
 * plus the command's last three characters). It then passes up to three bytes to
 * Mode6Bean.getOxygenBean, and getMode6Bean exposes the bean.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.Bean.Mode6Bean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

public class OxygenSensorCommand extends ObdCommand {
    /**
     * Only getFormattedResult assigns it and nothing resets it, so one successful parse persists
     * across later calls.
     */
    private Mode6Bean mode6Bean;

    public OxygenSensorCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        String result = getResult();
        if (checkResult(result)) {
            String r = "";
            // Strips the "0:" to "7:" line labels so that the lines join into one hex string.
            result = result.replaceAll("0:", "")
                    .replaceAll("1:", "")
                    .replaceAll("2:", "")
                    .replaceAll("3:", "")
                    .replaceAll("4:", "")
                    .replaceAll("5:", "")
                    .replaceAll("6:", "")
                    .replaceAll("7:", "");
            for (String overrun : result.split("\r")) {
                if (overrun.length() >= 6 && !overrun.contains("ING")) {
                    r += overrun;
                }
            }
            // For cmd "0501" and joined data "450100FA32", tmp[1] is "00FA32", which gives the
            // bytes "00", "FA" and "32".
            String dataTag = "4" + cmd.substring(1);
            String[] tmp = r.split(dataTag);
            if (tmp.length > 1) {
                String rr = tmp[1];
                if (rr.length() < 6) {
                    // A short tail counts only if it holds a byte and the id is below 4. For
                    // example, "450114" with cmd "0501" gives getOxygenBean("01", "14").
                    if (rr.length() > 1 && Integer.parseInt(cmd.substring(2, 4), 16) < 4) {
                        String i2 = rr.substring(0, 2);
                        mode6Bean = Mode6Bean.getOxygenBean(cmd.substring(2, 4), i2);
                    }
                } else {
                    String i2 = rr.substring(0, 2);
                    String i3 = rr.substring(2, 4);
                    String i4 = rr.substring(4, 6);
                    mode6Bean = Mode6Bean.getOxygenBean(cmd.substring(2, 4), i2, i3, i4);
                }
            }
        }
        // Once a bean exists, the label-stripped reply is returned, not r.
        return mode6Bean == null ? "NODATA" : result;
    }

    public Mode6Bean getMode6Bean() {
        return mode6Bean;
    }

    @Override
    public String getName() {
        // cmd "0501" looks up "mode6_01"; an id of -1 falls back to iso_reserved.
        int id = ResUtil.getResId("mode6_" + cmd.substring(2, 4).toLowerCase(), R.string.class);
        if (id != -1) {
            return ResUtil.getString(id);
        } else {
            return ResUtil.getString(R.string.iso_reserved);
        }
    }
}
