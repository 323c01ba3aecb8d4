/*
 * Handles the fuel trim requests and decodes one data byte into a signed percentage. The caller
 * chooses the command and which byte to read. getName and getEName work out which trim this is by
 * looking for the PID digits inside the command string. getValue returns the value cached by the
 * last successful getFormattedResult.
 */
package com.belbelor.belbelor.command.fuel;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.ResUtil;

/***
 * 燃气调整命令
 */
@SuppressWarnings("WeakerAccess")
public class FuelTrimObdCommand extends ObdCommand {

    /***
     * Creates a new <code>FuelTrimObdCommand</code> object.
     * @param command the OBD command
     * @param position 0 reads the first data byte, otherwise the second
     */
    public FuelTrimObdCommand(final String command, final int position) {
        super(command);
        mPosition = position;
    }

    /**
     * Stays 0 until a reply has been parsed.
     */
    private float fuelTrimValue = 0f;

    private int mPosition;

    private float prepareTempValue(int temp) {
        // Maps the byte from 0–255 onto about ±100%. 128 gives 0.0, 160 gives 32*0.78125 = 25.0,
        // and 0 gives -100.0. The value goes through text to become a float.
        return Float.parseFloat(Double.valueOf((temp - 128) * 0.78125).toString());
    }

    @Override
    public String getFormattedResult() {
        String str = getResult();
        if (checkResult(str)) {
            // Keeps the data after the first echo of the request with its "4" prefix.
            str = str.split("4" + cmd.substring(1))[1];
            // Reading the second byte needs at least four hex characters after the echo.
            int temp = Integer.parseInt(mPosition == 0 ? str.substring(0, 2) : str.substring(2, 4), 16);
            fuelTrimValue = prepareTempValue(temp);
            return "" + fuelTrimValue;
        } else {
            return "NODATA";
        }
    }

    public final float getValue() {
        return fuelTrimValue;
    }

    @Override
    public String getName() {
        // Matching is by substring and the first match wins. For example, "0106" contains "06" and
        // maps to short term bank 1, and any unmatched command gets an empty name.
        if (cmd.contains("06")) {
            return ResUtil.getString(R.string.obd_stft1);
        } else if (cmd.contains("07")) {
            return ResUtil.getString(R.string.obd_ltft1);
        } else if (cmd.contains("08")) {
            return ResUtil.getString(R.string.obd_stft2);
        } else if (cmd.contains("09")) {
            return ResUtil.getString(R.string.obd_ltft2);
        } else {
            return "";
        }
    }

    @Override
    public String getEName() {
        // Uses the same substring order as getName, so both names always describe the same trim.
        if (cmd.contains("06")) {
            return "Short Term Fuel Trim Bank 1";
        } else if (cmd.contains("07")) {
            return "Long Term Fuel Trim Bank 1";
        } else if (cmd.contains("08")) {
            return "Short Term Fuel Trim Bank 2";
        } else if (cmd.contains("09")) {
            return "Long Term Fuel Trim Bank 2";
        } else {
            return "";
        }
    }

    @Override
    public String getUnit() {
        return "%";
    }
}
