/*
 * Carries one saved live-data channel (name, unit and the recorded reading strings) as a mutable
 * bean with an implicit no-argument constructor, filled through setters or field-wise
 * deserialization.
 */
package com.belbelor.belbelor.Bean;

import java.util.List;

/**
 * One saved live-data channel (stored as JSON in LiveDataReport).
 */
public class LiveReportBean {

    private String name;
    private String unit;
    private List<String> points;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<String> getPoints() {
        return points;
    }

    public void setPoints(List<String> points) {
        this.points = points;
    }
}
