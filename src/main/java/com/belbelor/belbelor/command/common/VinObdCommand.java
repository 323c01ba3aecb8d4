package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 车辆识别代码
 */
public class VinObdCommand extends ObdCommand {
	

	/**
	 * Runs the same byte loop on a fixed sample hex string and prints the result.
	 */
	public static void main(String[] args) {
		String hex = "014C56474256383745314647313439303130";
		String vin = "";
		while(hex.length()>=2){
			String bytes = hex.substring(0, 2);
			if(bytes.startsWith("0")){
				hex = hex.substring(2);
				continue;
			}
			vin += ObdUtil.decode(bytes);
			hex = hex.substring(2);
		}
		System.out.print(vin);
	}

	public VinObdCommand() {
		super("0902");
	}

	@Override
	public String getFormattedResult() {
		String res = getResult();
		String vin = "";
		if (checkResult(res)) {
			// Only lines of six or more characters that do not contain ING are kept, each from its
			// third character on.
			String[] bytes =res.split("\r");
			String hex = "";
			for (String st : bytes) {
				if(st.length() >= 6 && !st.contains("ING")){
					hex += st.substring(2);
				}
			}
			// The first six hex digits of the joined data are dropped before decoding. Any byte
			// whose first hex digit is 0 is skipped rather than decoded.
			hex = hex.substring(6);
			while(hex.length()>=2){
				String ascii = hex.substring(0, 2);
				if(ascii.startsWith("0")){
					hex = hex.substring(2);
					continue;
				}
				vin += ObdUtil.decode(ascii);
				hex = hex.substring(2);
			}
		}else{
			vin = "NODATA";
		}
		return vin;
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.obd_vin_number);
	}
}
