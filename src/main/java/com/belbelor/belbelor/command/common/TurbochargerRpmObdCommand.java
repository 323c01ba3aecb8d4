/*
 * Reads one of two turbocharger speeds from a PID 0174 reply, chosen by position. The first reply
 * byte is a flag mask, and NODATA is returned unless the flag for that position is 1.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 涡轮增压器转速
 */
public class TurbochargerRpmObdCommand extends ObdCommand{

	private int mPosition = 0;
	public TurbochargerRpmObdCommand(int position) {
		super("0174");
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
				int rpm = 0;
				switch (mPosition) {
				case 0:
					// Each speed is two bytes combined as A*256+B: answer 011F40 at position 0
					// gives 8000.
					rpm = (Integer.parseInt(answer.substring(2, 4), 16) * 256 + Integer.parseInt(answer.substring(4, 6), 16));
					break;
				case 1:
					rpm = (Integer.parseInt(answer.substring(6, 8), 16) * 256 + Integer.parseInt(answer.substring(8, 10), 16));
					
					break;
				default:
					// Any other position whose flag is set yields 0.
					break;
				}
				radix = "" + rpm;
			}
		}
		return radix;
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.turbocharger_rpm);
	}
}
