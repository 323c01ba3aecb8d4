/*
 * Reads the minutes since trouble codes were cleared from a PID 014E reply. getTime calls
 * getFormattedResult itself and splits the count into days, hours and minutes.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 自故障代码被清除以来的时间
 */
public class TimeSinceTroubleCodesClearedObdCommand extends ObdCommand {

	public TimeSinceTroubleCodesClearedObdCommand() {
		super("014E");
	}

	public TimeSinceTroubleCodesClearedObdCommand(String pid) {
		super(pid);
	}

	public String getTime() {
		String min = getFormattedResult();
		// With no data the text reads all zeros, so parseInt is never reached with NODATA.
		if (min.equals("NODATA")) {
			return "0 Days, 0 Hours, 0 Minutes";
		}
		int m = Integer.parseInt(min);
		int d = m / 1440;
		// For 1500 minutes: d = 1, h = (1500 - 1440) / 60 = 1, m = 1500 % 60 = 0.
		int h = (m - d * 24 * 60) / 60;
		m = m % 60;
		return d + " Days, " + h + " Hours, " + m + " Minutes";
	}


	@Override
	public String getFormattedResult() {
		String res = getResult();
		String result = "NODATA";
		if(checkResult(res)){
			// Takes the segment after the last 414E marker; its first four hex digits are A*256+B,
			// so 0102 gives 258 minutes.
			String[] input = res.split("4"+cmd.substring(1));
			String count2 = input[input.length - 1].substring(0, 4);
			int temp = Integer.parseInt(count2.substring(0, 2), 16) * 256 + Integer.parseInt(count2.substring(2), 16);
			result = "" + temp;
		}
		return result;
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.obd_time_since_trouble_code_cleared);
	}

	@Override
	public String getEName() {
		return "Time since trouble codes cleared";
	}

	@Override
	public String getUnit() {
		return "min";
	}
}
