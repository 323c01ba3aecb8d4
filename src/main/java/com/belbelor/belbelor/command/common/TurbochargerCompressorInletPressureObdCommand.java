/*
 * Reads one of two values from a PID 016F reply, chosen by position, gated by a flag mask in the
 * first reply byte.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * 涡轮增压器抽提压力
 */
public class TurbochargerCompressorInletPressureObdCommand extends ObdCommand {
	private int mPosition = 0;

	public TurbochargerCompressorInletPressureObdCommand(int position) {
		super("016F");
		mPosition = position;
	}

	@Override
	public String getFormattedResult() {
		String res = getResult();
		String radix = "NODATA";
		if (checkResult(res)) {
			String answer = res.split("4"+cmd.substring(1))[1];
			String bits = ObdUtil.hexString2binaryString(answer.substring(0, 2));
			// Flags are counted from the end of the binary string, so position 0 checks its last
			// character. With answer 036432, position 0 gives 100 and position 1 gives 50; a clear
			// flag leaves NODATA.
			if (bits.charAt(bits.length() - 1 - mPosition) == '1') {
				switch (mPosition) {
				case 0:
					radix = "" + Integer.parseInt(answer.substring(2, 4), 16);
					break;
				case 1:
					radix = "" + Integer.parseInt(answer.substring(4, 6), 16);
					break;
				default:
					radix = answer;
					break;
				}
			}
		}
		return radix;
	}

	@Override
	public String getName() {
		return "";
	}
}
