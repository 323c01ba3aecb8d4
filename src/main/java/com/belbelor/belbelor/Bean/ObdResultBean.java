/*
 * Holds one freeze-frame row whose two names are fixed at construction, while value, unit and pid
 * start null and are set later, so readers must handle null until a reading is stored.
 */
package com.belbelor.belbelor.Bean;

/**
 * One freeze-frame row.
 */
public class ObdResultBean {

    private String name;
    private String eName;
    private String value;
    private String unit;
    private String pid;

    public ObdResultBean(String name, String eName) {
        this.name = name;
        this.eName = eName;
    }

    public String getName() {
        return name;
    }

    public String geteName() {
        return eName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
