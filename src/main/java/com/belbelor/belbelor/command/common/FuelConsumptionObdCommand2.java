/*
 * Gathers MAF (0110) and vehicle speed (010D) for fuel consumption. The values come either from
 * run, which executes both sub-commands on the given streams, or from setResultList, which takes
 * the raw replies in getCmds order. A failure in either reading sets only that value to 0. The
 * getters expose the results, while getFormattedResult and getResult return empty strings.
 */
package com.belbelor.belbelor.command.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取MAF(空气流量)和车速
 */
public class FuelConsumptionObdCommand2 extends ObdCommand {

    private int mSpeed;
    private float mMAF;

    /**
     * Index 0 is MAF and index 1 is speed; setResultList relies on this order.
     */
    private List<String> mCmds = new ArrayList<>();

    public FuelConsumptionObdCommand2() {
        // An empty PID is passed because only the sub-commands send requests.
        super("");
        //MAF(空气流量)
        mCmds.add("0110");
        //速度
        mCmds.add("010D");
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // Catching Exception means IO errors, interrupts and parse failures such as NODATA all
        // yield 0 here rather than being thrown.
        try {
            AirFlowRateCommand maf = new AirFlowRateCommand();
            maf.run(in, out);
            mMAF = Float.parseFloat(maf.getFormattedResult());
        } catch (Exception e) {
            mMAF = 0;
        }
        try {
            SpeedObdCommand speed = new SpeedObdCommand();
            speed.run(in, out);
            // The formatted result is computed and discarded before getMetricSpeed is read.
            speed.getFormattedResult();
            mSpeed = speed.getMetricSpeed();
        } catch (Exception e) {
            mSpeed = 0;
        }
    }

    @Override
    public List<String> getCmds() {
        return mCmds;
    }

    @Override
    public void setResultList(List<String> resultList) {
        // A missing list entry throws inside the block and leaves that reading at 0.
        try {
            AirFlowRateCommand maf = new AirFlowRateCommand();
            maf.setRawData(resultList.get(0));
            mMAF = Float.parseFloat(maf.getFormattedResult());
        } catch (Exception e) {
            mMAF = 0;
        }
        try {
            SpeedObdCommand speed = new SpeedObdCommand();
            speed.setRawData(resultList.get(1));
            speed.getFormattedResult();
            mSpeed = speed.getMetricSpeed();
        } catch (Exception e) {
            mSpeed = 0;
        }
    }

    /**
     * MAF is stored as the float parsed from AirFlowRateCommand's formatted result. Speed is the
     * metric value from SpeedObdCommand.
     */
    public float getmMAF() {
        return mMAF;
    }

    public void setmMAF(float mMAF) {
        this.mMAF = mMAF;
    }

    public int getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(int mSpeed) {
        this.mSpeed = mSpeed;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormattedResult() {
        // This always returns an empty string; callers read the values through the getters.
        return new StringBuilder().toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getResult() {
        return "";
    }
}
