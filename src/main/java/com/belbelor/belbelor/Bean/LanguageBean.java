package com.belbelor.belbelor.Bean;

/**
 * A language choice: shown name and language code.
 */
public class LanguageBean {

    private String name;
    private String language;

    public LanguageBean(String name, String language) {
        this.name = name;
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }
}
