/*
 * Callbacks invoked around thread creation, task listeners, task run and task exceptions.
 */
package com.quaravo.distribucion.commons.base.task;

public interface SandboxTaskExecutionControl {

    void beforeCreateThread();

    void beforeRun();

    void afterRun();

    void onException();

    void beforeListener();

    void afterListener();

}
