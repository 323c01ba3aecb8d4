/*
 * Plain entity for a saved live-data report: vehicle identity fields, the live data as one string,
 * and a save time.
 */
package com.belbelor.belbelor.model;

/**
 * Saved 数据流报告 (LIVE_DATA_REPORT).
 */
public class LiveDataReport {
    private long id;
    private String vin;
    private String make;
    private String model;
    private String year;
    /**
     * Kept as raw JSON text here; nothing in this class parses it.
     */
    private String live;//JSON list of LiveReportBean
    private long time;//save time in ms

    public LiveDataReport() {
    }

    /**
     * Leaves every string null and time at 0.
     */
    public LiveDataReport(long id) {
        this.id = id;
    }

    /**
     * Arguments run id, vin, make, model, year, live, time.
     */
    public LiveDataReport(long id, String vin, String make, String model, String year, String live, long time) {
        this.id = id;
        this.vin = vin;
        this.make = make;
        this.model = model;
        this.year = year;
        this.live = live;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
