/*
 * Wraps an ObdCommand with a lifecycle state, an optional id and an optional finish listener. A
 * new job starts in NEW, and its state moves only when a caller invokes setState. finish hands the
 * command to the listener without touching the state.
 */
package com.belbelor.belbelor.service;

import com.belbelor.belbelor.command.common.ObdCommand;

/**
 * Place Holder object for commands sent to the OBDII.
 */
public class ObdCommandJob {

    /**
     * Null until setId is called; neither constructor assigns it.
     */
    private Long _id;
    private OnFinishListener _listener;
    private ObdCommand _command;
    private ObdCommandJobState _state;

    public ObdCommandJob(ObdCommand command, OnFinishListener listener) {
        _command = command;
        _state = ObdCommandJobState.NEW;
        _listener = listener;
    }
    /**
     * Leaves the listener null, so finish does nothing until setListener is called.
     */
    public ObdCommandJob(ObdCommand command) {
        _command = command;
        _state = ObdCommandJobState.NEW;
    }

    public void setListener(OnFinishListener listener) {
        _listener = listener;
    }

    public void finish() {
        if (_listener != null)
        _listener.onFinish(_command);
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public ObdCommand getCommand() {
        return _command;
    }

    public ObdCommandJobState getState() {
        return _state;
    }

    public void setState(ObdCommandJobState state) {
        _state = state;
    }

    public enum ObdCommandJobState {
        NEW,
        RUNNING,
        FINISHED,
        EXECUTION_ERROR,
        QUEUE_ERROR
    }

    public interface OnFinishListener {
        void onFinish(ObdCommand command);
    }

}
