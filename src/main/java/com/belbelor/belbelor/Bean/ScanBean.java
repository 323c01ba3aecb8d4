/*
 * Holds one home tile's title, icon resource id and tile number, all fixed at construction and
 * read back through getters only.
 */
package com.belbelor.belbelor.Bean;

/**
 * A home tile: title, icon and its tile number.
 */
public class ScanBean {

    private String name;
    private int res;
    private int position;

    public ScanBean(String name, int res, int position) {
        this.name = name;
        this.res = res;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getRes() {
        return res;
    }

    public int getPosition() {
        return position;
    }
}
