/*
 * Holds a name together with a list of CmdInfo entries; the list given to the constructor or
 * setter is stored as given, so later changes to it show through the getter.
 */
package com.belbelor.belbelor.Bean;

import com.belbelor.belbelor.model.CmdInfo;

import java.util.List;

public class CmdListBean {
    private String name;
    private List<CmdInfo> cmdInfos;

    public CmdListBean(String name, List<CmdInfo> data) {
        this.name = name;
        this.cmdInfos = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CmdInfo> getCmdInfos() {
        return cmdInfos;
    }

    public void setCmdInfos(List<CmdInfo> cmdInfos) {
        this.cmdInfos = cmdInfos;
    }
}
