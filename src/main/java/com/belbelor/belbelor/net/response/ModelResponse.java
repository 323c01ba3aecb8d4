package com.belbelor.belbelor.net.response;

/**
 * Make, model and year decoded from a VIN.
 */
public class ModelResponse {

    private String make;
    private String model;
    private String year;

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getYear() {
        return year;
    }
}
