/*
 * Mutable holder for one fuel record: a time string, a float position, two int distances and an
 * optional fuel result text, set through either constructor and read or replaced through plain
 * getters and setters.
 */
package com.belbelor.belbelor.Bean;

public class FuelBean {
    private String time;
    private float position;
    private int distance;
    private int clearedDistance;
    private String fuelResult;

    public FuelBean(String time, float position, int distance, int clearedDistance, String fuelResult) {
        this.time = time;
        this.position = position;
        this.distance = distance;
        this.clearedDistance = clearedDistance;
        this.fuelResult = fuelResult;
    }

    /**
     * Leaves fuelResult null, which getFuelResult turns into an empty string.
     */
    public FuelBean(String time, float position, int distance, int clearedDistance) {
        this.time = time;
        this.position = position;
        this.distance = distance;
        this.clearedDistance = clearedDistance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getClearedDistance() {
        return clearedDistance;
    }

    public void setClearedDistance(int clearedDistance) {
        this.clearedDistance = clearedDistance;
    }

    /**
     * Never returns null: a missing result, as after the four-argument constructor or
     * setFuelResult(null), reads as "" so callers can display or concatenate it directly.
     */
    public String getFuelResult() {
        return fuelResult == null ? "" : fuelResult;
    }

    public void setFuelResult(String fuelResult) {
        this.fuelResult = fuelResult;
    }
}
