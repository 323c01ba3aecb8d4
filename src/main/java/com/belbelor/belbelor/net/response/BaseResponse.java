package com.belbelor.belbelor.net.response;

/**
 * Reply of the server: code 0 means success, msg tells why not.
 */
public class BaseResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
