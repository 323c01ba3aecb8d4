/*
 * Holds one live-data row, with display settings filled through setters and an ordered list of
 * readings that grows through addPoints. When a UnitBean is set, each numeric reading is converted
 * as it arrives, so the stored points are already in display form. The metric flag is only stored.
 */
package com.belbelor.belbelor.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One live-data row: its CmdInfo id, display settings and the readings so far (null before the
 * first reading).
 */
public class LiveBean {

    private int id;
    private String name;
    private String unit;
    private String min;
    private String max;
    private int color;
    private int type;
    private boolean metric;
    private UnitBean unitBean;
    private List<String> points;

    /**
     * Appends a reading; numeric readings are converted through the imperial UnitBean when one is
     * set.
     */
    public void addPoints(String value) {
        // The list is created lazily, so getPoints returns null until the first addPoints or
        // setPoints call.
        if (points == null) {
            points = new ArrayList<>();
        }
        // The "NODATA" marker and every reading made while no UnitBean is set are stored
        // unchanged.
        if (unitBean != null && !"NODATA".equals(value)) {
            try {
                // For example "60" is parsed to 60.0 and replaced by whatever string
                // unitBean.getValue returns.
                value = unitBean.getValue(Double.parseDouble(value));
            } catch (NumberFormatException e) {
                // not a number: kept as read
            }
        }
        // Every value is appended, including "NODATA" and text that did not parse.
        points.add(value);
    }

    public List<String> getPoints() {
        return points;
    }

    public void setPoints(List<String> points) {
        this.points = points;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public void setUnitBean(UnitBean unitBean) {
        this.unitBean = unitBean;
    }
}
