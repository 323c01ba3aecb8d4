/*
 * Holds one light-reset entry as an id, a text id, an integer type, a name and a parent id; all
 * five values are set once by the constructor and only read afterwards, as there are no setters.
 */
package com.belbelor.belbelor.model;

public class LightReset {
    private long id;
    private long light_text_id;
    private int type;
    private String name;
    private long parentid;

    public LightReset(long id, long light_text_id, int type, String name, long parentid) {
        this.id = id;
        this.light_text_id = light_text_id;
        this.type = type;
        this.name = name;
        this.parentid = parentid;
    }

    public long getId() {
        return id;
    }

    public long getLight_text_id() {
        return light_text_id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getParentid() {
        return parentid;
    }
}
