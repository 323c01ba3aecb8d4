/*
 * Entity written and read by ScanReportDao. Its full constructor is what readEntity calls with the
 * columns in table order, while the setters serve the refilling readEntity, and setId receives the
 * row id after an insert.
 */
package com.belbelor.belbelor.model;

/**
 * Saved 扫描报告 (SCAN_REPORT).
 */
public class ScanReport {
    /**
     * Primitive, so an unset id is 0.
     */
    private long id;
    /**
     * Both code fields hold JSON text and are stored as TEXT columns; parsing happens outside this
     * class.
     */
    private String confirmCode;//JSON list of TroubleCodeBean
    private String pendingCode;//JSON list of TroubleCodeBean
    private String vin;
    private String make;
    private String model;
    private String year;
    /**
     * Primitive long to fit the NOT NULL TIME column; 0 when never set.
     */
    private long time;//save time in ms

    public ScanReport() {
    }

    public ScanReport(long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the SCAN_REPORT column order, with the two code fields before vin;
     * reordering them would make readEntity fill the wrong fields.
     */
    public ScanReport(long id, String confirmCode, String pendingCode, String vin, String make, String model, String year, long time) {
        this.id = id;
        this.confirmCode = confirmCode;
        this.pendingCode = pendingCode;
        this.vin = vin;
        this.make = make;
        this.model = model;
        this.year = year;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getConfirmCode() {
        return confirmCode;
    }

    public void setConfirmCode(String confirmCode) {
        this.confirmCode = confirmCode;
    }

    public String getPendingCode() {
        return pendingCode;
    }

    public void setPendingCode(String pendingCode) {
        this.pendingCode = pendingCode;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
