/*
 * Decodes the fuel system status reply into a text description for two fuel systems. The first
 * data byte describes system A and the second describes system B. Each byte is converted to a
 * binary string, and the highest set bit picks one of eight descriptions. A 16-entry table holds
 * system A's texts at 0–7 and system B's at 8–15, which is why B's index is offset by 8.
 */
package com.belbelor.belbelor.command.fuel;

import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 燃料系统状态
 */

public class FuelSystemStatusObdCommand extends ObdCommand {

    public FuelSystemStatusObdCommand() {
        super("0103");
    }

    @Override
    public String getFormattedResult() {
        String temp = getResult();
        if (checkResult(temp)) {
            temp = temp.split("4" + cmd.substring(1))[1];
            // Only the first two data bytes are read. Leading zeros in the binary text do not
            // change the result, because the index is measured from the right.
            String a = ObdUtil.hexString2binaryString(temp.substring(0, 2));
            String b = ObdUtil.hexString2binaryString(temp.substring(2, 4));
            int indexA = 0;
            // If a byte has no set bit, its index stays 0 and the first description is reported.
            int indexB = 0;
            // The index counts from the lowest bit of the binary string.
            for (int i = 0; i < a.length(); i++) {
                if (a.charAt(i) == '1') {
                    // Scanning from the left, the first '1' found is the highest set bit. For a
                    // byte of 0x02 this gives 1, the "Closed loop" entry, and any lower bits are
                    // ignored.
                    indexA = a.length() - 1 - i;
                    break;
                }
            }

            for (int i = 0; i < b.length(); i++) {
                if (b.charAt(i) == '1') {
                    indexB = b.length() - 1 - i;
                    break;
                }
            }

            // The order here must match the bit positions. Entries 0–7 serve system A and 8–15
            // serve system B.
            List<String> list = new ArrayList<>();
            list.add("Open loop - has not yet satisfied conditions to go closed loop");
            list.add("Closed loop - using oxygen sensor(s) as feedback for fuel control");
            list.add("Open loop due to driving conditions(e.g.power enrichment,deceleration enleanment)");
            list.add("Open loop - due to detected system fault");
            list.add("Closed loop, but fault with at least one oxygen sensor - may be using single oxygen sensor for fuel control");
            list.add("ISO/SAE reserved (bits shall be reported as ‘0’)");
            list.add("ISO/SAE reserved (bits shall be reported as ‘0’)");
            list.add("ISO/SAE reserved (bits shall be reported as ‘0’)");
            list.add("Open loop - has not yet satisfied conditions to go closed loop");
            list.add("Closed loop - using oxygen sensor(s) as feedback for fuel control");
            list.add("Open loop due to driving conditions (e.g.power enrichment, deceleration enleanment)");
            list.add(" Open loop - due to detected system fault");
            list.add("Closed loop, but fault with at least one oxygen sensor - may be using single oxygen sensor for fuel control");
            list.add("ISO/SAE reserved (bits shall be reported as ‘0’)");
            list.add("ISO/SAE reserved (bits shall be reported as ‘0’)");
            list.add("ISO/SAE reserved (bits shall be reported as ‘0’)");
            // For example, bytes 0x02 and 0x01 give "System A:Closed loop…" and "System B:Open
            // loop - has not yet…".
            return "System A:" + list.get(indexA) + "\nSystem B:" + list.get(indexB + 8);
        } else {
            return "NODATA";
        }
    }

    @Override
    public String getName() {
        // Unlike the other commands, the name is a fixed English string rather than a resource.
        return "Fuel system status";
    }

    @Override
    public String getEName() {
        return "Fuel system status";
    }
}
