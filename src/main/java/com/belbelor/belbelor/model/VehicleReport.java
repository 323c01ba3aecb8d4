/*
 * Entity written and read by VehicleReportDao. The nine-argument constructor is called by
 * readEntity with columns in table order; the setters serve the refilling readEntity and setId
 * takes the row id after an insert.
 */
package com.belbelor.belbelor.model;

/**
 * Saved 车辆报告 (VEHICLE_REPORT).
 */
public class VehicleReport {
    /**
     * Primitive, so an unset id is 0 and is bound as 0 on insert.
     */
    private long id;
    private String vin;
    private String make;
    private String model;
    private String year;
    /**
     * The three payload fields are JSON strings stored as TEXT and not interpreted here.
     */
    private String info;//JSON of the VIN info list
    private String recall;//JSON of the recall list
    private String bulletin;//JSON of the service bulletin list
    /**
     * Primitive long to fit the NOT NULL TIME column; 0 when never set.
     */
    private long time;//save time in ms

    public VehicleReport() {
    }

    public VehicleReport(long id) {
        this.id = id;
    }

    /**
     * Argument order matches VEHICLE_REPORT columns: id, vin, make, model, year, info, recall,
     * bulletin, time.
     */
    public VehicleReport(long id, String vin, String make, String model, String year, String info, String recall, String bulletin, long time) {
        this.id = id;
        this.vin = vin;
        this.make = make;
        this.model = model;
        this.year = year;
        this.info = info;
        this.recall = recall;
        this.bulletin = bulletin;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRecall() {
        return recall;
    }

    public void setRecall(String recall) {
        this.recall = recall;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
