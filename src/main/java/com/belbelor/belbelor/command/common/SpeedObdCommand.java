/*
 * Decodes vehicle speed from a PID 010D reply and reports it in km/h, or in mph when
 * useImperialUnits is set. getFormattedResult stores the parsed value in metricSpeed, so
 * getMetricSpeed, getImperialSpeed and getImperialUnit reflect a reply only after it has run.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 车速
 */
public class SpeedObdCommand extends ObdCommand implements SystemOfUnits {
	private int metricSpeed = 0;

	public SpeedObdCommand() {
		super("010D");
	}

	public SpeedObdCommand(String pid) {
		super(pid);
	}

	@Override
	public String getFormattedResult() {
		String res = getResult();
		String radix = "";
		if (checkResult(res)) {
			// The reply is split on 4 plus the command without its first digit, which is 410D
			// here. The next two hex digits are the speed: 410D3C gives 60 km/h, or 37.28 mph.
			metricSpeed = Integer.parseInt(res.split("4"+cmd.substring(1))[1].substring(0, 2), 16);
			radix = "" + metricSpeed;
			if ( useImperialUnits ) {
				radix = String.format("%.2f", getImperialUnit());
			}
		}else{
			radix = "NODATA";
		}
		return radix;
	}

	@Override
	public String getUnit() {
		if ( useImperialUnits ) {
			return "mph";
		}
		return "km/h";
	}

	public int getMetricSpeed() {
		return metricSpeed;
	}

	public float getImperialSpeed() {
		return getImperialUnit();
	}
	
	@Override
	public float getImperialUnit() {
		return Float.valueOf(Double.valueOf(metricSpeed * 0.621371192).toString());
	}

	@Override
	public String getName() {
		return ResUtil.getString(R.string.obd_vehicle_speed);
	}
	@Override
	public String getEName() {
		return "Vehicle Speed";
	}
}
