/*
 * Holds a vehicle's VIN, model, make and year as immutable strings. Note that the constructor
 * takes model before make, so callers must keep that argument order.
 */
package com.belbelor.belbelor.Bean;

/**
 * Vehicle identity read from the car or the server.
 */
public class VinBean {

    private String vin;
    private String model;
    private String make;
    private String year;

    public VinBean(String vin, String model, String make, String year) {
        this.vin = vin;
        this.model = model;
        this.make = make;
        this.year = year;
    }

    public String getVin() {
        return vin;
    }

    public String getModel() {
        return model;
    }

    public String getMake() {
        return make;
    }

    public String getYear() {
        return year;
    }
}
