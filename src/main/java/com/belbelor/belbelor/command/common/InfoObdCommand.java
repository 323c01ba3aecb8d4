/*
 * Gathers adapter and vehicle identification data, nine values in all, by handing each query to
 * its own command object and storing that object's formatted text in a field. run sends the
 * sub-commands live over the given streams. setResultList instead decodes replies already
 * collected, read by list index in the same order as getCmds. Both paths fill the same fields, and
 * the getters only read them, so they return null until one of the two has run. A failing
 * sub-query is stored as "NODATA" and the others still proceed.
 */
package com.belbelor.belbelor.command.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class InfoObdCommand extends ObdCommand{

    /**
     * setResultList reads replies in this same order: index 0 for "ATI" through index 8 for
     * "0140", so reordering one without the other pairs replies with the wrong decoders.
     */
    private List<String> mCmds;
    private String mAdapter;//设备信息
    private String mStandard;//标准
    private String mVin;//车辆唯一识别码
    private String mCalibrationId;//标定ID
    private String mCalibrationNo;//标定验证码
    private String mProtocol; //协议
    private String mPid0100;//0101-0120 PID
    private String mPid0120;//0121-0140 PID
    private String mPid0140;//0141-0160 PID

    public InfoObdCommand() {
        // Built with an empty command code; the codes actually sent are those in mCmds and in the
        // sub-commands created by run.
        super("");
        mCmds = new ArrayList<>();
        mCmds.add("ATI");
        mCmds.add("011C");
        mCmds.add("0902");
        mCmds.add("0904");
        mCmds.add("0906");
        mCmds.add("ATDP");
        mCmds.add("0100");
        mCmds.add("0120");
        mCmds.add("0140");
    }

    @Override
    public List<String> getCmds() {
        // Returns the field itself, not a copy, so a caller that changes the list changes this
        // object's list.
        return mCmds;
    }
    @Override
    public void run(InputStream in, OutputStream out)throws IOException,InterruptedException {
        // Sub-commands run one after another on the same streams. An I/O failure or interruption
        // is passed to the caller. Any other exception in one is caught and recorded as NODATA,
        // and the next query still runs.
        try {
            AdapterObdCommand adapterCommand = new AdapterObdCommand();
            adapterCommand.run(in, out);
            mAdapter = adapterCommand.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mAdapter = "NODATA";
        }
        try {
            StandardObdCommand standardCommand = new StandardObdCommand();
            standardCommand.run(in, out);
            mStandard = standardCommand.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mStandard = "NODATA";
        }
        try {
            VinObdCommand vinCommand = new VinObdCommand();
            vinCommand.run(in, out);
            mVin = vinCommand.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mVin = "NODATA";
        }
        try {
            CalibrationIdObdCommand calibrationIdCommand = new CalibrationIdObdCommand();
            calibrationIdCommand.run(in, out);
            mCalibrationId = calibrationIdCommand.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mCalibrationId = "NODATA";
        }
        try {
            CalibrationVNumberObdCommand calibrationNoCommand = new CalibrationVNumberObdCommand();
            calibrationNoCommand.run(in, out);
            mCalibrationNo = calibrationNoCommand.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mCalibrationNo = "NODATA";
        }
        try {
            ProcotolObdCommand procotolCommand = new ProcotolObdCommand();
            procotolCommand.run(in, out);
            mProtocol = procotolCommand.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mProtocol = "NODATA";
        }
        try {
            // The three support queries share one class and differ only in the start code, each
            // covering the range noted on its field.
            PIDsSupportObdCommand PidsCommand1 = new PIDsSupportObdCommand("0100");
            PidsCommand1.run(in, out);
            mPid0100 = PidsCommand1.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mPid0100 = "NODATA";
        }
        try {
            PIDsSupportObdCommand PidsCommand2 = new PIDsSupportObdCommand("0120");
            PidsCommand2.run(in, out);
            mPid0120 = PidsCommand2.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mPid0120 = "NODATA";
        }
        try {
            PIDsSupportObdCommand PidsCommand3 = new PIDsSupportObdCommand("0140");
            PidsCommand3.run(in, out);
            mPid0140 = PidsCommand3.getFormattedResult();
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            mPid0140 = "NODATA";
        }
    }

    @Override
    public void setResultList(List<String> list) {
        // Here every exception becomes "NODATA" for its field alone; a list of six replies fills
        // the first six values and sets the three PID fields to "NODATA", and a null list sets all
        // nine.
        try {
            AdapterObdCommand adapterCommand = new AdapterObdCommand();
            // Giving the decoder the stored reply replaces running the command, so the same
            // formatting applies to replies collected elsewhere.
            adapterCommand.setRawData(list.get(0));
            mAdapter = adapterCommand.getFormattedResult();
        } catch (Exception e) {
            mAdapter = "NODATA";
        }
        try {
            StandardObdCommand standardCommand = new StandardObdCommand();
            standardCommand.setRawData(list.get(1));
            mStandard = standardCommand.getFormattedResult();
        } catch (Exception e) {
            mStandard = "NODATA";
        }
        try {
            VinObdCommand vinCommand = new VinObdCommand();
            vinCommand.setRawData(list.get(2));
            mVin = vinCommand.getFormattedResult();
        } catch (Exception e) {
            mVin = "NODATA";
        }
        try {
            CalibrationIdObdCommand calibrationIdCommand = new CalibrationIdObdCommand();
            calibrationIdCommand.setRawData(list.get(3));
            mCalibrationId = calibrationIdCommand.getFormattedResult();
        } catch (Exception e) {
            mCalibrationId = "NODATA";
        }
        try {
            CalibrationVNumberObdCommand calibrationNoCommand = new CalibrationVNumberObdCommand();
            calibrationNoCommand.setRawData(list.get(4));
            mCalibrationNo = calibrationNoCommand.getFormattedResult();
        } catch (Exception e) {
            mCalibrationNo = "NODATA";
        }
        try {
            ProcotolObdCommand procotolCommand = new ProcotolObdCommand();
            procotolCommand.setRawData(list.get(5));
            mProtocol = procotolCommand.getFormattedResult();
        } catch (Exception e) {
            mProtocol = "NODATA";
        }
        try {
            PIDsSupportObdCommand PidsCommand1 = new PIDsSupportObdCommand("0100");
            PidsCommand1.setRawData(list.get(6));
            mPid0100 = PidsCommand1.getFormattedResult();
        } catch (Exception e) {
            mPid0100 = "NODATA";
        }
        try {
            PIDsSupportObdCommand PidsCommand2 = new PIDsSupportObdCommand("0120");
            PidsCommand2.setRawData(list.get(7));
            mPid0120 = PidsCommand2.getFormattedResult();
        } catch (Exception e) {
            mPid0120 = "NODATA";
        }
        try {
            PIDsSupportObdCommand PidsCommand3 = new PIDsSupportObdCommand("0140");
            PidsCommand3.setRawData(list.get(8));
            mPid0140 = PidsCommand3.getFormattedResult();
        } catch (Exception e) {
            mPid0140 = "NODATA";
        }
    }

    public String getAdapter() {
        return mAdapter;
    }

    public String getVin() {
        return mVin;
    }

    public String getProtocol() {
        return mProtocol;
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

    public String getCalibrationId() {
        return mCalibrationId;
    }

    public String getStandard() {
        return mStandard;
    }

    public String getCalibrationNo() {
        return mCalibrationNo;
    }

    @Override
    public String getFormattedResult() {
        // Always empty; the collected values are read through the getters instead.
        StringBuilder builder = new StringBuilder();
        return builder.toString();
    }

    @Override
    public String getName() {
        // Returns null, so code that shows the name must handle a null value.
        return null;
    }

    @Override
    public String getResult() {
        // Always empty, whatever run or setResultList collected.
        return "";
    }
}
