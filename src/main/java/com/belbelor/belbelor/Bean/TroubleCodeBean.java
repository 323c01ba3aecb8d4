package com.belbelor.belbelor.Bean;

/**
 * A trouble code and its explanation (stored as JSON in ScanReport).
 */
public class TroubleCodeBean {

    private String code;
    private String explain;

    public TroubleCodeBean(String code, String explain) {
        this.code = code;
        this.explain = explain;
    }

    public String getCode() {
        return code;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
