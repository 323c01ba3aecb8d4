/*
 * Collects the eight support bit maps for the test ranges 0600 to 06E0, in steps of 20 hex, into
 * one object. run queries each range in turn over the same streams through a fresh
 * PIDsSupportObdCommand. setResultList instead parses replies gathered elsewhere, by index in
 * getCmds order. Either way, every range field ends up holding a bit string or "NODATA", and the
 * getters return null until one of the two has run.
 */
package com.belbelor.belbelor.command.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PidObdCommand1 extends ObdCommand {
    /**
     * There is one field per range. "06A0" to "06E0" keep the hex letters of their commands, whose
     * echo tags are "46A0", "46C0" and "46E0".
     */
    private String mPid0600, mPid0620, mPid0640, mPid0660, mPid0680, mPid06A0, mPid06C0, mPid06E0;
    /**
     * The index order here is the index that setResultList reads, so the list and setResultList
     * must change together.
     */
    private List<String> mCmds = new ArrayList<>();

    public PidObdCommand1() {
        // The base command is empty; the eight sub-commands carry all the traffic.
        super("");
        mCmds.add("0600"); //需要支持的PID
        mCmds.add("0620");
        mCmds.add("0640");
        mCmds.add("0660");
        mCmds.add("0680");
        mCmds.add("06A0");
        mCmds.add("06C0");
        mCmds.add("06E0");
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // Unlike PidObdCommand, each try here catches every Exception, IOException and
        // InterruptedException included. A broken stream or an interrupt therefore only marks that
        // range "NODATA", and the sequence goes on to the next range, so run throws no checked
        // exception despite its signature. A failed send inside the base run also posts
        // BlueToothEvent(2) and still reads.
        try {
            // For "0600", the reply must contain "4600" followed by at least eight hex characters
            // to yield a bit map.
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0600");
            command.run(in, out);
            mPid0600 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0600 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0620");
            command.run(in, out);
            mPid0620 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0620 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0640");
            command.run(in, out);
            mPid0640 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0640 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0660");
            command.run(in, out);
            mPid0660 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0660 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0680");
            command.run(in, out);
            mPid0680 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0680 = "NODATA";
        }
        try {
            // cmd "06A0" yields the tag "46A0", and String.split is case-sensitive, so the reply
            // must use upper-case hex letters to match.
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("06A0");
            command.run(in, out);
            mPid06A0 = command.getFormattedResult();
        } catch (Exception e) {
            mPid06A0 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("06C0");
            command.run(in, out);
            mPid06C0 = command.getFormattedResult();
        } catch (Exception e) {
            mPid06C0 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("06E0");
            command.run(in, out);
            mPid06E0 = command.getFormattedResult();
        } catch (Exception e) {
            mPid06E0 = "NODATA";
        }
    }

    @Override
    public List<String> getCmds() {
        // Hands out the field itself, not a copy.
        return mCmds;
    }

    @Override
    public void setResultList(List<String> list) {
        // Each entry is parsed on its own. A missing index, a null entry or a null list throws
        // inside its try and leaves that range "NODATA". For a six-entry list, 06C0 and 06E0 end
        // as "NODATA" while the first six still parse.
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0600");
            command.setRawData(list.get(0));
            mPid0600 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0600 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0620");
            command.setRawData(list.get(1));
            mPid0620 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0620 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0640");
            command.setRawData(list.get(2));
            mPid0640 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0640 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0660");
            command.setRawData(list.get(3));
            mPid0660 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0660 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0680");
            command.setRawData(list.get(4));
            mPid0680 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0680 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("06A0");
            command.setRawData(list.get(5));
            mPid06A0 = command.getFormattedResult();
        } catch (Exception e) {
            mPid06A0 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("06C0");
            command.setRawData(list.get(6));
            mPid06C0 = command.getFormattedResult();
        } catch (Exception e) {
            mPid06C0 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("06E0");
            command.setRawData(list.get(7));
            mPid06E0 = command.getFormattedResult();
        } catch (Exception e) {
            mPid06E0 = "NODATA";
        }
    }

    /**
     * Each getter returns the stored bit string or "NODATA", or null before any run or
     * setResultList.
     */
    public String getPid0600() {
        return mPid0600;
    }

    public String getPid0620() {
        return mPid0620;
    }

    public String getPid0640() {
        return mPid0640;
    }

    public String getPid0660() {
        return mPid0660;
    }

    public String getPid0680() {
        return mPid0680;
    }

    public String getPid06A0() {
        return mPid06A0;
    }

    public String getPid06C0() {
        return mPid06C0;
    }

    public String getPid06E0() {
        return mPid06E0;
    }

    @Override
    public String getFormattedResult() {
        // Always an empty string; the range results come only from the getters.
        return new StringBuilder().toString();
    }

    @Override
    public String getName() {
        // Gives no name for this aggregate.
        return null;
    }
}
