/*
 * Reads one of four variable geometry turbo values from a PID 0171 reply, chosen by position. It
 * returns NODATA unless the flag bit for that position in the first reply byte is 1.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.utils.ObdUtil;

/**
 * 可变几何形状涡轮增压器
 */
public class VariableGeometryTurboControlObdCommand extends ObdCommand {
	
	private int mPosition = 0;

	public VariableGeometryTurboControlObdCommand(int position) {
		super("0171");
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
					temp = Integer.parseInt(answer.substring(2, 4),16);
					break;
				case 1:
					temp = Integer.parseInt(answer.substring(4, 6),16);
					break;
				case 2:
					temp = Integer.parseInt(answer.substring(6, 8),16);
					break;
				case 3:
					temp = Integer.parseInt(answer.substring(8, 10),16);
					break;
				default:
					break;
				}
				// The byte is scaled to percent as a double: 0xFF gives 100.0 and 0x80 gives about
				// 50.196. A position outside 0 to 3 with its flag set gives 0.0.
				radix = "" + (temp*100/255.0);
			}
		}
		return radix;
	}

	@Override
	public String getName() {
		return "";
	}
}
