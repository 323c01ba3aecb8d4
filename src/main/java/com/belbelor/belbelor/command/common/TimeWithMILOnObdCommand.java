/*
 * Reads the minutes run with the MIL on from a PID 014D reply. getTime calls getFormattedResult
 * itself and splits the count into days, hours and minutes.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 时间与MIL开
 */
public class TimeWithMILOnObdCommand extends ObdCommand {

	public TimeWithMILOnObdCommand() {
		super("014D");
	}

	public TimeWithMILOnObdCommand(String pid) {
		super(pid);
	}

	public String getTime() {
		String min = getFormattedResult();
		if (min.equals("NODATA")) {
			return "0 Days, 0 Hours, 0 Minutes";
		}
		// For 258 minutes: d = 0, h = 258 / 60 = 4, m = 258 % 60 = 18.
		int m = Integer.parseInt(min);
		int d = m / 1440;
		int h = (m - d * 24 * 60) / 60;
		m = m % 60;
		return d + " Days, " + h + " Hours, " + m + " Minutes";
	}


	@Override
	public String getFormattedResult() {
		String res = getResult();
		String result = "NODATA";
		if(checkResult(res)){
			// Takes the segment after the last 414D marker; its first four hex digits are read as
			// A*256+B.
			String[] input = res.split("4"+cmd.substring(1));
			String count2 = input[input.length - 1].substring(0, 4);
			int temp = Integer.parseInt(count2.substring(0, 2), 16) * 256 + Integer.parseInt(count2.substring(2), 16);
			result = "" + temp;
		}
		return result;
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.obd_time_run_with_mil_on);
	}

	@Override
	public String getEName() {
		return "Time run with MIL on";
	}

	@Override
	public String getUnit() {
		return "min";
	}
}
