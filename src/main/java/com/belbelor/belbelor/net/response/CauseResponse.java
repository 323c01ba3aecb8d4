/*
 * Gson reply type adding a list of trouble-code entries, each with code, description and cause, to
 * the inherited code and message.
 */
package com.belbelor.belbelor.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Definitions and possible causes (one a line) of trouble codes.
 */
public class CauseResponse extends BaseResponse {

    /**
     * Null when the reply has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Reads the JSON key "code" into codeX.
         */
        @SerializedName("code")
        private String codeX;
        private String description;
        private String cause;

        public String getCodeX() {
            return codeX;
        }

        public String getDescription() {
            return description;
        }

        public String getCause() {
            return cause;
        }
    }
}
