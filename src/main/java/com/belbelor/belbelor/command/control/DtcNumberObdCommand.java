/*
 * Sends "0101" and parses the reply into bytes in the inherited buffer. The first byte gives the
 * MIL flag and the stored-code count. Bytes 1 to 3 give a readiness list of ImBean rows, with a
 * spark or compression monitor set chosen by bit 3 of byte 1. Callers run getFormattedResult first
 * and then read the getters. Neither mList nor the flags are reset here, so a second parse appends
 * another full set of rows.
 */
package com.belbelor.belbelor.command.control;

import com.belbelor.belbelor.Bean.ImBean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This command will query the adapter and get the number of
 * DTC's as well as the status of the MIL light.
 */
public class DtcNumberObdCommand extends ObdCommand {
    // Fields
    private int codeCount = 0;
    /**
     * Only ever set to true, never cleared back to false.
     */
    private boolean milOn = false;//milOn  有无亮灯

    //Compression（压燃式发动机）检测
    private String ignition;
    //SMog check
    private boolean smogReady = true;

    /**
     * Heading rows carry -1 as their status, and monitor rows carry the 0/1/2 value from
     * getImStatus.
     */
    private List<ImBean> mList = new ArrayList<>();

    public DtcNumberObdCommand() {
        super("0101");
    }

    public String getFormattedResult() {
        // ask the obd for the status
        String rawData = getResult();
        String result = "NODATA";
        if (checkResult(rawData)) {
            // The reply header "4101" is removed, leaving only data bytes.
            rawData = rawData.split("4" + cmd.substring(1))[1];
            int position = 0;
            // Each two-character hex pair becomes one int in buffer; a trailing odd character is
            // ignored. Example: "8307E500" adds 131, 7, 229, 0.
            for (int i = 2; i <= rawData.length(); i += 2) {
                String s = "0x" + rawData.substring(position, i);
                buffer.add(Integer.decode(s));
                position = i;
            }

            // Bit 7 is the MIL and the low seven bits are the code count. Example: 0x83 gives MIL
            // on and 3 codes.
            int bytes = buffer.get(0);
            //MIL检测
            int mi = getState(bytes, 7);
            if (mi == 1) milOn = true;

            // retrieve the total codes available
            codeCount = bytes & 0x7F;

            //retrieve the I/M data
            setStatus();
            // The returned string is the raw data hex after the header; the decoded values are
            // only reachable through the getters.
            result = rawData;
        }
        return result;
    }

    /**
     * <p>getTotalAvailableCodes.</p>
     *
     * @return a int.
     */
    public int getTotalAvailableCodes() {
        return codeCount;
    }

    /**
     * <p>getMilOn.</p>
     *
     * @return a boolean.
     */
    public boolean getMilOn() {
        return milOn;
    }

    /** {@inheritDoc} */

    public String getName() {
        return ResUtil.getString(R.string.obd_dtc_number);
    }

    public List<ImBean> getList() {
        return mList;
    }

    //是否是打火的引擎
    private boolean setIgnition(int bytes) {
        // The return value selects which monitor group setStatus builds.
        if (CommUtils.getState(bytes, 3) == 0) {
            ignition = ResUtil.getString(R.string.spark);
            return true;
        } else {
            ignition = ResUtil.getString(R.string.compression);
            return false;
        }

    }

    public String getIgnition() {
        return ignition;
    }

    /**
     * Returns 0 when the monitor is not available, 1 when it is available with its status bit
     * clear, and 2 when it is available with the bit set. A result of 2 (incomplete) sets
     * smogReady to false.
     */
    private int getImStatus(final int status, final int imIndex,
                            final int availableStatus, final int imAvailableIndex) {
        int complete;
        if (getState(availableStatus, imAvailableIndex) == 0) {
            complete = 0;
        } else {
            if (getState(status, imIndex) == 0) {
                complete = 1;
            } else {
                complete = 2;
            }
        }
        // Once false, smogReady stays false for the life of the object, since nothing sets it back
        // to true.
        if (complete == 2) smogReady = false;
        return complete;
    }

    public boolean isSmogReady() {
        return smogReady;
    }

    private void setStatus() {
        // The reply needs at least four data bytes, or these reads fail before any row is added.
        int byte1 = buffer.get(1);
        int byte2 = buffer.get(2);
        int byte3 = buffer.get(3);

        boolean spark = setIgnition(byte1);

        mList.add(new ImBean(ResUtil.getString(R.string.common_monitors), "Common" + " I/M Monitors", -1));

        // For the common monitors, one byte holds both the availability bits (0–2) and the
        // completion bits (4–6).
        int mis = getImStatus(byte1, 4, byte1, 0);
        mList.add(new ImBean(ResUtil.getString(R.string.im_mis), "Misfire monitoring", mis));

        int fue = getImStatus(byte1, 5, byte1, 1);
        mList.add(new ImBean(ResUtil.getString(R.string.im_fue), "Fuel system monitoring", fue));

        int ccm = getImStatus(byte1, 6, byte1, 2);
        mList.add(new ImBean(ResUtil.getString(R.string.im_ccm), "Comprehensive component monitoring", ccm));

        // This row is added before the ignition split, so it appears for both engine types. It
        // takes availability from bit 7 of byte2 and completion from bit 7 of byte3.
        int egr = getImStatus(byte3, 7, byte2, 7);
        mList.add(new ImBean(ResUtil.getString(R.string.im_egr), "EGR and/or VVT system monitoring", egr));

        if (spark) {
            mList.add(new ImBean(ResUtil.getString(R.string.spark_monitors), "Spark" + " I/M Monitors", -1));

            // Each spark monitor n reads availability from bit n of byte2 and completion from bit
            // n of byte3, for n = 0 to 6.
            int cat = getImStatus(byte3, 0, byte2, 0);
            mList.add(new ImBean(ResUtil.getString(R.string.im_cat), "Catalyst monitoring", cat));

            int hcat = getImStatus(byte3, 1, byte2, 1);
            mList.add(new ImBean(ResUtil.getString(R.string.im_hcat), "Heated catalyst monitoring", hcat));

            int evap = getImStatus(byte3, 2, byte2, 2);
            mList.add(new ImBean(ResUtil.getString(R.string.im_evap), "Evaporation system monitoring", evap));

            int air = getImStatus(byte3, 3, byte2, 3);
            mList.add(new ImBean(ResUtil.getString(R.string.im_air), "Secondary air system monitoring", air));

            int acrf = getImStatus(byte3, 4, byte2, 4);
            mList.add(new ImBean(ResUtil.getString(R.string.im_acrf), "A/C system refrigerant monitoring", acrf));

            int o2s = getImStatus(byte3, 5, byte2, 5);
            mList.add(new ImBean(ResUtil.getString(R.string.im_o2s), "Oxygen sensor monitoring", o2s));

            int htr = getImStatus(byte3, 6, byte2, 6);
            mList.add(new ImBean(ResUtil.getString(R.string.im_htr), "Oxygen sensor heater monitoring", htr));

        } else {
            mList.add(new ImBean(ResUtil.getString(R.string.compression_monitors), "Compression" + " I/M Monitors", -1));

            //Not support
            int ncat = getImStatus(byte3, 0, byte2, 0);
            mList.add(new ImBean(ResUtil.getString(R.string.im_nmhc), "NMHC catalyst monitoring", ncat));
            //Not support
            int NA = getImStatus(byte3, 1, byte2, 1);
            mList.add(new ImBean(ResUtil.getString(R.string.im_na), "NOx aftertreatment monitoring", NA));

            int bps = getImStatus(byte3, 3, byte2, 3);
            mList.add(new ImBean(ResUtil.getString(R.string.im_bps), "Boost pressure system monitoring", bps));

            int egs = getImStatus(byte3, 5, byte2, 5);
            mList.add(new ImBean(ResUtil.getString(R.string.im_egs), "Exhaust gas sensor monitoring", egs));

            //Particulate Filter
            int pf = getImStatus(byte3, 6, byte2, 6);
            mList.add(new ImBean(ResUtil.getString(R.string.im_pf), "PM filter monitoring", pf));
        }
    }

    /**
     * Returns 1 if the zero-based bit at the given index is set, otherwise 0.
     */
    public static int getState(int value, int bitIndex) {
        // Example: getState(0x83, 7) uses mask 0x80, so it returns 1; getState(0x83, 2) returns 0.
        int mask = 1 << bitIndex;
        if ((value & mask) == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
