package com.belbelor.belbelor.Bean;

/**
 * A mode 06 test id and its name.
 */
public class CmdBean {

    private String cmd;
    private String name;

    public CmdBean(String cmd, String name) {
        this.cmd = cmd;
        this.name = name;
    }

    public String getCmd() {
        return cmd;
    }

    public String getName() {
        return name;
    }
}
