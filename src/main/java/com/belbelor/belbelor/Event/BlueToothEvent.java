package com.belbelor.belbelor.Event;

/**
 * Bluetooth link state: 0 connecting, 1 connected, 2 failed, 4 lost.
 */
public class BlueToothEvent {

    private int id;

    public BlueToothEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
