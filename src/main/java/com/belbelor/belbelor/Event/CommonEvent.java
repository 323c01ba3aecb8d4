package com.belbelor.belbelor.Event;

/**
 * App event: 2 adapter ready, 4/5/6 posted by the connect and voice screens.
 */
public class CommonEvent {

    private int id;
    private String msg;

    public CommonEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
