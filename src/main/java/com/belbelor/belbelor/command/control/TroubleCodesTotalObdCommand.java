/*
 * Collects confirmed, pending and permanent codes by two routes. run() executes a "03" command and
 * then a "07" command on the given streams, and leaves permanent codes empty. setResultList
 * instead decodes three replies fetched elsewhere, in the order that getCmds lists. None of the
 * lists is cleared, so repeated calls add to them.
 */
package com.belbelor.belbelor.command.control;

import com.belbelor.belbelor.command.common.ObdCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A container class for all trouble codes: confirmed, pending and permanent codes.
 */
public class TroubleCodesTotalObdCommand extends ObdCommand {
    // Fields
    /**
     * "确定"故障
     */
    private ArrayList<String> codes = new ArrayList<>();

    /**
     * "待确认"故障
     */
    private ArrayList<String> pendingCodes = new ArrayList<>();

    /**
     * "永久"故障
     */
    private List<String> permanentCodes = new ArrayList<>();

    public TroubleCodesTotalObdCommand() {
        // The empty command string means this object sends no request of its own; the nested
        // commands do.
        super("");
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // getFormattedResult is called after run because the decoding into getCodes happens inside
        // it.
        TroubleCodesObdCommand tc = new TroubleCodesObdCommand();
        tc.run(in, out);
        tc.getFormattedResult();
        codes.addAll(tc.getCodes());

        TroublePendingCodesObdCommand pc = new TroublePendingCodesObdCommand();
        pc.run(in, out);
        pc.getFormattedResult();
        pendingCodes.addAll(pc.getCodes());
    }

    public List<String> getCmds() {
        List<String> cmds = new ArrayList<>();
        cmds.add("03");
        cmds.add("07");
        cmds.add("0A");
        return cmds;
    }

    /**
     * rawData must hold at least three entries, in the order "03", "07", "0A". protocolType is
     * copied first because the decoder strips different prefixes for types 6 to 9.
     */
    public void setResultList(List<String> rawData) {
        TroubleCodesObdCommand tc = new TroubleCodesObdCommand();
        tc.setProtocolType(protocolType);
        tc.setRawData(rawData.get(0));
        tc.getFormattedResult();
        codes.addAll(tc.getCodes());

        TroublePendingCodesObdCommand pc = new TroublePendingCodesObdCommand();
        pc.setProtocolType(protocolType);
        pc.setRawData(rawData.get(1));
        pc.getFormattedResult();
        pendingCodes.addAll(pc.getCodes());

        TroublePendingCodesObdCommand pmc = new TroublePendingCodesObdCommand();
        pmc.setProtocolType(protocolType);
        pmc.setRawData(rawData.get(2));
        pmc.getFormattedResult();
        permanentCodes.addAll(pmc.getCodes());
    }

    /**
     * <p>getCodes.</p>
     *
     * @return the confirmed codes.
     */
    public ArrayList<String> getCodes() {
        return codes;
    }

    /**
     * <p>getPendingCodes.</p>
     *
     * @return the pending codes.
     */
    public ArrayList<String> getPendingCodes() {
        return pendingCodes;
    }

    /**
     * <p>getPermanentCodes.</p>
     *
     * @return the permanent codes.
     */
    public List<String> getPermanentCodes() {
        return permanentCodes;
    }


    /** {@inheritDoc} */

    @Override
    public String getFormattedResult() {
        StringBuilder res = new StringBuilder();
        return res.toString();
    }

    /** {@inheritDoc} */

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getResult() {
        // Always empty; the results live only in the three lists.
        return "";
    }
}
