/*
 * Queries eight codes, 0600 through 06E0, and keeps each one's formatted reply in its own field.
 * run sends them in that order over the given streams, using a fresh PIDsSupportObdCommand1 for
 * each. setResultList parses replies that were collected elsewhere, matching them by list index to
 * the order in getCmds. A failure stores NODATA for that code only, and the remaining codes are
 * still handled.
 */
package com.belbelor.belbelor.command.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PidObdCommand3 extends ObdCommand {

	/**
	 * Each of these eight fields holds the formatted result for the code in its name. It is NODATA
	 * if that request or parse threw, and null until run or setResultList has been called.
	 */
	private String mPid0600;
	private String mPid0620;
	private String mPid0640;
	private String mPid0660;
	private String mPid0680;
	private String mPid06A0;
	private String mPid06C0;
	private String mPid06E0;

	/**
	 * The order here is the contract for setResultList: element i of the list it receives is
	 * parsed as the reply to element i of this list.
	 */
	private List<String> mCmds=new ArrayList<>();
	public PidObdCommand3() {
		// The base command string is empty; the requests actually made are the eight codes in
		// mCmds.
		super("");
		mCmds.add("0600");
		mCmds.add("0620");
		mCmds.add("0640");
		mCmds.add("0660");
		mCmds.add("0680");
		mCmds.add("06A0");
		mCmds.add("06C0");
		mCmds.add("06E0");
	}

	@Override
	public void run(final InputStream reader, final OutputStream out) throws IOException, InterruptedException {
		// Each code gets its own try block, so an exception from one request, including an I/O
		// error, becomes NODATA for that field and the following codes are still sent.
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("0600");
			pidsSupport.run(reader, out);
			mPid0600 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid0600 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("0620");
			pidsSupport.run(reader, out);
			mPid0620 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid0620 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("0640");
			pidsSupport.run(reader, out);
			mPid0640 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid0640 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("0660");
			pidsSupport.run(reader, out);
			mPid0660 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid0660 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("0680");
			pidsSupport.run(reader, out);
			mPid0680 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid0680 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("06A0");
			pidsSupport.run(reader, out);
			mPid06A0 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid06A0 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("06C0");
			pidsSupport.run(reader, out);
			mPid06C0 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid06C0 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("06E0");
			pidsSupport.run(reader, out);
			mPid06E0 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid06E0 = "NODATA";
		}
	}

	@Override
	public String getFormattedResult() {
		StringBuilder res = new StringBuilder();
		return res.toString();
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public List<String> getCmds() {
		// Returns the internal list itself, not a copy, so a caller that changes it changes what
		// later reads see.
		return mCmds;
	}

	@Override
	public void setResultList(List<String> list) {
		// Indexes 0 to 7 map to 0600 through 06E0. A list shorter than eight, or a null list,
		// throws inside the block and leaves NODATA for each missing slot.
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("0600");
			pidsSupport.setRawData(list.get(0));
			mPid0600 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid0600 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("0620");
			pidsSupport.setRawData(list.get(1));
			mPid0620 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid0620 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("0640");
			pidsSupport.setRawData(list.get(2));
			mPid0640 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid0640 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("0660");
			pidsSupport.setRawData(list.get(3));
			mPid0660 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid0660 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("0680");
			pidsSupport.setRawData(list.get(4));
			mPid0680 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid0680 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("06A0");
			pidsSupport.setRawData(list.get(5));
			mPid06A0 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid06A0 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("06C0");
			pidsSupport.setRawData(list.get(6));
			mPid06C0 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid06C0 = "NODATA";
		}
		try {
			PIDsSupportObdCommand1 pidsSupport = new PIDsSupportObdCommand1("06E0");
			pidsSupport.setRawData(list.get(7));
			mPid06E0 = pidsSupport.getFormattedResult();
		} catch (Exception e) {
			mPid06E0 = "NODATA";
		}
	}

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
}
