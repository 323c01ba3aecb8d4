/*
 * Holds one titled repair-report section whose content lines are stored by reference as passed to
 * setContents, with no copying or null checks.
 */
package com.belbelor.belbelor.Bean;

import java.util.List;

/**
 * A repair report section: title and its lines.
 */
public class CauseBean {

    private String title;
    private List<String> contents;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }
}
