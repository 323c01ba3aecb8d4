/*
 * Returns the ATRV reply with carriage returns removed and each leading four-character chunk that
 * starts with A stripped, so ATRV12.6V becomes 12.6V. NODATA passes through unchanged.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 电瓶电压
 */
public class VoltageObdCommand extends ObdCommand {

	public VoltageObdCommand() {
		super("ATRV");
	}

	@Override
	public String getFormattedResult() {
		String res = getResult();
		if(!res.equals("NODATA")){
			res = res.replaceAll("\r", "");
			while(res.startsWith("A")){
				res = res.substring(4);
			}
		}
		return res;
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.obd_battery_voltage);
	}
}
