/*
 * Holds one I/M readiness row, fixed at construction, with a display name, a second name read
 * through geteName, and the integer status code.
 */
package com.belbelor.belbelor.Bean;

/**
 * One I/M readiness row: status -1 heading, 0 not available, 1 complete, 2 incomplete.
 */
public class ImBean {

    private String name;
    private String eName;
    private int status;

    public ImBean(String name, String eName, int status) {
        this.name = name;
        this.eName = eName;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String geteName() {
        return eName;
    }

    public int getStatus() {
        return status;
    }
}
