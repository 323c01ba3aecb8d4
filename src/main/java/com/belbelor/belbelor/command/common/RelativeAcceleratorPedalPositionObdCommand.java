/*
 * Reads the relative accelerator pedal position, by default with PID 015A, using the percentage
 * decoding inherited from PercentageObdCommand. The second constructor sends a caller-given PID
 * with the same decoding and labels.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 相对的加速踏板位置
 */
public class RelativeAcceleratorPedalPositionObdCommand extends PercentageObdCommand {

	public RelativeAcceleratorPedalPositionObdCommand() {
		super("015A");
	}

	public RelativeAcceleratorPedalPositionObdCommand(String pid) {
		super(pid);
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.obd_relative_accelerator_pedal_position);
	}

	@Override
	public String getEName() {
		return "Relative Accelerator Pedal Position";
	}
}
