/*
 * Asks for the protocol with ATDP and returns the reply text, dropping its first four characters
 * when it starts with AT, so ATDPAUTO becomes AUTO.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 协议
 */
public class ProcotolObdCommand extends ObdCommand {

	public ProcotolObdCommand() {
		super("ATDP");
	}

	@Override
	public String getFormattedResult() {
		String res = getResult();
		if(res.startsWith("AT")){
			res = res.substring(4);
		}
		return res;
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.obd_protocol);
	}
}
