/*
 * Reads the OBD standard byte for PID 011C and turns it into a display name through
 * ObdUtil.getStandardName. It returns NODATA when checkResult rejects the reply.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * OBD标准
 */
public class StandardObdCommand extends ObdCommand {

	public StandardObdCommand() {
		super("011C");
	}

	public StandardObdCommand(String pid) {
		super(pid);
	}

	@Override
	public String getFormattedResult() {
		String res = getResult();
		String result = "NODATA";
		if (checkResult(res)) {
			// Only the first byte after the 411C marker is used, so 411C01 passes code 1 to the
			// lookup.
			int code = Integer.parseInt(res.split("4"+cmd.substring(1))[1].substring(0, 2), 16);
			result = ObdUtil.getStandardName(code);
		}
		return result;
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.obd_standard);
	}

	@Override
	public String getEName() {
		return "Standard";
	}
}
