/*
 * Reads the relative throttle position, by default with PID 0145, using the percentage decoding
 * inherited from PercentageObdCommand. The second constructor sends a caller-given PID instead.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 相对节气门位置
 */
public class RelativeThrottlePositionObdCommand extends PercentageObdCommand {

	public RelativeThrottlePositionObdCommand() {
		super("0145");
	}

	public RelativeThrottlePositionObdCommand(String pid) {
		super(pid);
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.obd_relative_throttle_position);
	}

	@Override
	public String getEName() {
		return "Relative Throttle Position";
	}
}
