/*
 * Thread-level handle a SandboxTask delegates start, join, interrupt and isAlive to, supplied by
 * its manager.
 */
package com.quaravo.distribucion.commons.base.task;

public interface SandboxTaskInternalControl {

    public void start();

    public void join() throws InterruptedException;

    public void join(long timeout) throws InterruptedException;

    public void interrupt();

    public boolean isAlive();

}
