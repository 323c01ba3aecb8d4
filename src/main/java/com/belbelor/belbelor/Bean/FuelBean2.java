/*
 * Mutable holder for one fuel record keyed by a time string, carrying an int speed, a float maf
 * value and a result text, all set in the single constructor.
 */
package com.belbelor.belbelor.Bean;

public class FuelBean2 {
    private String time;
    private int speed;
    private float maf;
    private String fuelResult;

    public FuelBean2(String time, int speed, float maf, String fuelResult) {
        this.time = time;
        this.speed = speed;
        this.maf = maf;
        this.fuelResult = fuelResult;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public float getMaf() {
        return maf;
    }

    public void setMaf(float maf) {
        this.maf = maf;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A null result, from the constructor or the setter, is returned as an empty string rather
     * than null.
     */
    public String getFuelResult() {
        return fuelResult == null ? "" : fuelResult;
    }

    public void setFuelResult(String fuelResult) {
        this.fuelResult = fuelResult;
    }
}
