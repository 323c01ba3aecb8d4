/*
 * Gson reply type adding a list of version entries to the inherited code and message; data is null
 * without a data key.
 */
package com.belbelor.belbelor.net.response;

import java.util.List;

/**
 * Adapter firmware versions, newest first.
 */
public class UpgradeResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String version;

        public String getVersion() {
            return version;
        }
    }
}
