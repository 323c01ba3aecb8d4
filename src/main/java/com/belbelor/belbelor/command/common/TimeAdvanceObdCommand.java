/*
 * Decodes timing advance in degrees from a PID 010E reply, formatted to one decimal place. It
 * returns NODATA when checkResult rejects the reply.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 时间提前
 */
public class TimeAdvanceObdCommand extends ObdCommand {

	
	public TimeAdvanceObdCommand() {
		super("010E");
	}

	public TimeAdvanceObdCommand(String pid) {
		super(pid);
	}

	@Override
	public String getFormattedResult() {
		String res = getResult();
		String radix = "NODATA";
		float temp = 0.0f;
		if (checkResult(res)) {
			// The byte is halved and offset by 64, so 0x80 gives 0.0, 0x00 gives -64.0 and 0xFF
			// gives 63.5.
			temp = ((Integer.parseInt(res.split("4"+cmd.substring(1))[1].substring(0, 2), 16)) / 2.0f) - 64.0f;
			radix = String.format("%.1f", temp);
		}
		return radix;
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.obd_timing_advance);
	}

	@Override
	public String getEName() {
		return "Timing Advance";
	}

	@Override
	public String getUnit() {
		return "\u00b0";
	}
	
}
