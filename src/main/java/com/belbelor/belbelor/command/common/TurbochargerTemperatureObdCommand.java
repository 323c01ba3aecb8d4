/*
 * Reads one of four turbocharger temperatures from the given PID, chosen by position. NODATA is
 * returned unless that position's flag in the first reply byte is 1. getName uses the A label only
 * for PID 0175 and the B label otherwise.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 涡轮增温气排气温度
 */
public class TurbochargerTemperatureObdCommand extends ObdCommand {
	private int mPosition = 0;

	public TurbochargerTemperatureObdCommand(String pid,int position) {
		super(pid);
		mPosition = position;
	}

	@Override
	public String getFormattedResult() {
		String res = getResult();
		String radix = "NODATA";
		if (checkResult(res)) {
			String answer = res.split("4"+cmd.substring(1))[1];
			String bits = ObdUtil.hexString2binaryString(answer.substring(0, 2));
			if (bits.charAt(bits.length() - 1 - mPosition) == '1') {
				int temp = 0;
				switch (mPosition) {
				case 0:
					// Positions 0 and 1 are single bytes offset by 40, so 0x64 gives 60.
					temp = Integer.parseInt(answer.substring(2, 4), 16);
					radix = "" + (temp - 40);
					break;
				case 1:
					temp = Integer.parseInt(answer.substring(4, 6), 16);
					radix = "" + (temp - 40);
					break;
				case 2:
					temp = (Integer.parseInt(answer.substring(6, 8), 16) * 256 + Integer.parseInt(answer.substring(8, 10), 16));
					// Positions 2 and 3 are two bytes divided by ten with integer division before
					// the offset: 0x0FA0 is 4000, giving 360.
					radix = "" + (temp / 10 - 40);
					break;
				case 3:
					temp = (Integer.parseInt(answer.substring(10, 12), 16) * 256 + Integer.parseInt(answer.substring(12, 14), 16));
					radix = "" + (temp / 10 - 40);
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
		return ResUtil.getString(cmd.equals("0175")
				? R.string.turbocharger_a_temperature : R.string.turbocharger_b_temperature);
	}
}
