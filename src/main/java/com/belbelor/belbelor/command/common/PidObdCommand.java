/*
 * Collects the five PID-support bit maps for ranges 0100 to 0180 into one object. run sends the
 * five queries one after another over the same streams, each through a fresh
 * PIDsSupportObdCommand. setResultList instead parses replies already gathered elsewhere, taking
 * them by index in the order getCmds lists. Both paths store each range's bit string or "NODATA"
 * in its own field for the getters, which return null until one of the two has run.
 */
package com.belbelor.belbelor.command.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PidObdCommand extends ObdCommand {
    /**
     * Each field holds the binary string from PIDsSupportObdCommand, or "NODATA" when that range
     * failed or gave no usable data.
     */
    private String mPid0100, mPid0120, mPid0140, mPid0160, mPid0180;
    /**
     * The order of this list fixes the index that setResultList reads for each range, so the list
     * and setResultList must change together.
     */
    private List<String> mCmds = new ArrayList<>();

    public PidObdCommand() {
        // The base command is empty; only the five sub-commands reach the stream.
        super("");
        mCmds.add("0100"); //需要支持的PID
        mCmds.add("0120");
        mCmds.add("0140");
        mCmds.add("0160");
        mCmds.add("0180");
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // Each range has its own try, so any other failure records "NODATA" for that range and the
        // rest still run on the same streams. IO and interrupt errors are rethrown to the caller.
        try {
            // Order matters on the shared streams: each sub-command reads up to the '>' prompt
            // before the next one is sent.
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0100");
            command.run(in, out);
            mPid0100 = command.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mPid0100 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0120");
            command.run(in, out);
            mPid0120 = command.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mPid0120 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0140");
            command.run(in, out);
            mPid0140 = command.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mPid0140 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0160");
            command.run(in, out);
            mPid0160 = command.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mPid0160 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0180");
            command.run(in, out);
            mPid0180 = command.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mPid0180 = "NODATA";
        }
    }

    @Override
    public List<String> getCmds() {
        return mCmds;
    }

    @Override
    public void setResultList(List<String> list) {
        // Each range is parsed on its own. A list shorter than five, a null entry or a null list
        // throws inside the try, so that range, or every range, becomes "NODATA" while the other
        // ranges still parse.
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0100");
            command.setRawData(list.get(0));
            mPid0100 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0100 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0120");
            command.setRawData(list.get(1));
            mPid0120 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0120 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0140");
            command.setRawData(list.get(2));
            mPid0140 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0140 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0160");
            command.setRawData(list.get(3));
            mPid0160 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0160 = "NODATA";
        }
        try {
            PIDsSupportObdCommand command = new PIDsSupportObdCommand("0180");
            command.setRawData(list.get(4));
            mPid0180 = command.getFormattedResult();
        } catch (Exception e) {
            mPid0180 = "NODATA";
        }
    }

    public String getPid0100() {
        return mPid0100;
    }

    public String getPid0120() {
        return mPid0120;
    }

    public String getPid0140() {
        return mPid0140;
    }

    public String getPid0160() {
        return mPid0160;
    }

    public String getPid0180() {
        return mPid0180;
    }

    @Override
    public String getFormattedResult() {
        // Always returns an empty string; the data lives in the per-range getters.
        return new StringBuilder().toString();
    }

    @Override
    public String getName() {
        // Returns null, so this aggregate has no display name.
        return null;
    }
}
