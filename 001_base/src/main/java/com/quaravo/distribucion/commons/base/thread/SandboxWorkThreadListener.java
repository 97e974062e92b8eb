package com.quaravo.distribucion.commons.base.thread;

/**
 * This is the interface for a listener of a work thread event.
 * 
 */
public interface SandboxWorkThreadListener {

    /**
     * Called when a thread starts.
     * 
     * @param thread Thread to which the start corresponds.
     */
    void start(SandboxWorkThread thread);

    /**
     * Notifies the end of a thread execution.
     * 
     * @param thread Thread to which the end corresponds.
     */
    void end(SandboxWorkThread thread);
}
