/*
 * Provides shared decoding for torque percentage readings: the first byte after the reply marker
 * minus 125. For example, 0x7D gives 0, and the range is -125 to 130; subclasses supply the PID
 * and name.
 */
package com.belbelor.belbelor.command.common;

/**
 * 转矩
 */
public abstract class TorqueObdCommand extends ObdCommand {

	public TorqueObdCommand(String pid) {
		super(pid);
	}

	@Override
	public String getFormattedResult() {
		String res = getResult();
		String result = "NODATA";
		if(checkResult(res)){
			int temp = Integer.parseInt(res.split("4"+cmd.substring(1))[1].substring(0, 2), 16) - 125;
			result = "" + temp;
		}
		return result;
	}

	@Override
	public String getUnit() {
		return "%";
	}
}
