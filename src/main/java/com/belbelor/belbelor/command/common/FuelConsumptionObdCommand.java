/*
 * Collects three readings, all read back through the getters: fuel level (012F), distance since
 * MIL (0121) and distance since codes cleared (0131). They can be gathered in two ways. run
 * executes each sub-command on the streams in turn. Alternatively, a caller sends the PIDs from
 * getCmds itself and hands back the raw replies through setResultList in the same order. Each
 * reading is decoded by its own command class, and any failure sets only that reading to 0. The
 * formatted and raw results of this object are empty.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.command.distance.ClearedDistanceObdCommand;
import com.belbelor.belbelor.command.distance.MILDistanceObdCommand;
import com.belbelor.belbelor.command.fuel.FuelLevelObdCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FuelConsumptionObdCommand extends ObdCommand {

    //燃料位置
    private float mFuelPosition;
    //距离
    private int mDistance;
    //清除距离
    private int mClearedDistance;

    /**
     * Order matters: setResultList reads index 0 as fuel level, 1 as MIL distance and 2 as cleared
     * distance.
     */
    private List<String> mCmds = new ArrayList<>();

    public FuelConsumptionObdCommand() {
        // An empty PID is passed because this object sends no request of its own; the sub-commands
        // do.
        super("");
        //燃料量位置
        mCmds.add("012F");
        //距离
        mCmds.add("0121");
        //清除距离
        mCmds.add("0131");
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // Each reading has its own try block, so one failed reading does not stop the others.
        // Because Exception is caught, IO errors and interrupts from a sub-command also end as 0
        // rather than leaving run.
        try {
            FuelLevelObdCommand fuelLevel = new FuelLevelObdCommand();
            fuelLevel.run(in, out);
            // A NODATA reply fails Float.parseFloat and lands in the catch, giving 0.
            mFuelPosition = Float.parseFloat(fuelLevel.getFormattedResult());
        } catch (Exception e) {
            mFuelPosition = 0;
        }
        try {
            MILDistanceObdCommand dis = new MILDistanceObdCommand();
            dis.run(in, out);
            // Integer.parseInt also rejects a decimal string such as "12.0", which likewise yields
            // 0.
            mDistance = Integer.parseInt(dis.getFormattedResult());
        } catch (Exception e) {
            mDistance = 0;
        }
        try {
            ClearedDistanceObdCommand clearedDistance = new ClearedDistanceObdCommand();
            clearedDistance.run(in, out);
            mClearedDistance = Integer.parseInt(clearedDistance.getFormattedResult());
        } catch (Exception e) {
            mClearedDistance = 0;
        }
    }

    @Override
    public List<String> getCmds() {
        return mCmds;
    }

    @Override
    public void setResultList(List<String> resultList) {
        // A list shorter than three, or a null list, throws inside each block and zeroes the
        // missing readings.
        try {
            FuelLevelObdCommand fuelLevel = new FuelLevelObdCommand();
            fuelLevel.setRawData(resultList.get(0));
            mFuelPosition = Float.parseFloat(fuelLevel.getFormattedResult());
        } catch (Exception e) {
            mFuelPosition = 0;
        }
        try {
            MILDistanceObdCommand dis = new MILDistanceObdCommand();
            dis.setRawData(resultList.get(1));
            mDistance = Integer.parseInt(dis.getFormattedResult());
        } catch (Exception e) {
            mDistance = 0;
        }
        try {
            ClearedDistanceObdCommand clearedDistance = new ClearedDistanceObdCommand();
            clearedDistance.setRawData(resultList.get(2));
            mClearedDistance = Integer.parseInt(clearedDistance.getFormattedResult());
        } catch (Exception e) {
            mClearedDistance = 0;
        }
    }

    /**
     * Values here are the last ones set by run, setResultList or the setters; they are 0 before
     * either has run.
     */
    public float getmFuelPosition() {
        return mFuelPosition;
    }

    public void setmFuelPosition(float mFuelPosition) {
        this.mFuelPosition = mFuelPosition;
    }

    public int getmClearedDistance() {
        return mClearedDistance;
    }

    public void setmClearedDistance(int mClearedDistance) {
        this.mClearedDistance = mClearedDistance;
    }

    public int getmDistance() {
        return mDistance;
    }

    public void setmDistance(int mDistance) {
        this.mDistance = mDistance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormattedResult() {
        // This always returns an empty string; the readings are exposed only through the getters.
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
