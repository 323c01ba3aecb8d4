/*
 * Declares the OBD Bluetooth service's operations: start, stop, rename with a result callback,
 * cancel a task and queue command jobs.
 */
package com.belbelor.belbelor.inter;

import com.belbelor.belbelor.service.ObdCommandJob;

/**
 * OBD蓝牙通讯接口
 */
public interface IObdService {

    void startBTService();

    void stopBTService();

    void updateName(String name, UpdateCallback callback);

    void cancelTask();

    void addJobToQueue(ObdCommandJob job);




}
