/*
 * Serializable holder for one trouble code: the code string, a status label that the list adapter
 * compares with the pending, current and history strings, and a definition that may be null.
 */
package com.belbelor.belbelor.ford;

import java.io.Serializable;

public class DTCs implements Serializable {

    private String dtcSAE;
    private String dtcStatus;
    private String dtcDefinition;

    public String getDtcDefinition() {
        return dtcDefinition;
    }

    public String getDtcSAE() {
        return dtcSAE;
    }

    public String getDtcStatus() {
        return dtcStatus;
    }

    public void setDtcDefinition(String dtcDefinition) {
        this.dtcDefinition = dtcDefinition;
    }

    public void setDtcSAE(String dtcSAE) {
        this.dtcSAE = dtcSAE;
    }

    public void setDtcStatus(String dtcStatus) {
        this.dtcStatus = dtcStatus;
    }
}
