/*
 * Holds one named node that points to its parent through parentid and can optionally reference
 * another record through tpms_text_id, with several constructors and plain getters and setters
 * that carry no logic.
 */
package com.belbelor.belbelor.model;

public class TpmsReset {
    private long id;
    /**
     * A Long wrapper, so it is null when unset, whereas id and parentid default to 0.
     */
    private Long tpms_text_id;
    private String name;
    private long parentid;



    public TpmsReset(long id, String name, long parentid) {
        this.id = id;
        this.name = name;
        this.parentid = parentid;
    }

    /**
     * The primitive tpms_text_id is autoboxed, so this form never stores null; the constructor
     * below takes a Long in second position and can.
     */
    public TpmsReset(long id, String name, long parentid, long tpms_text_id) {
        this.id = id;
        this.tpms_text_id = tpms_text_id;
        this.name = name;
        this.parentid = parentid;
    }

    public TpmsReset() {
    }

    public TpmsReset(long id) {
        this.id = id;
    }

    public TpmsReset(long id, Long tpms_text_id, String name, long parentid) {
        this.id = id;
        this.tpms_text_id = tpms_text_id;
        this.name = name;
        this.parentid = parentid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getTpms_text_id() {
        return tpms_text_id;
    }

    public void setTpms_text_id(Long tpms_text_id) {
        this.tpms_text_id = tpms_text_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }
}
