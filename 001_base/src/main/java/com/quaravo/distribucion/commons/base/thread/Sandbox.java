package com.quaravo.distribucion.commons.base.thread;

/**
 * Allows the execution of thread process inside a "Sandbox"
 * 
 */
public final class Sandbox {

    /**
     * Private constructor.
     */
    private Sandbox() {
    }

    /**
     * Execute a command and automatically catch and notify
     * any error to the error manager.
     * 
     * @param task Command to be executed.
     * @param errorManager Object to notify any exception/error.
     */
    public static void execute(SandboxWorkThread task, ErrorManager errorManager) {
        // Catches Throwable, including Errors, so nothing escapes the thread. The message passed
        // on may be null.
        try {
            task.execute();
        } catch (Throwable throwable) {
            errorManager.notifyError(throwable.getMessage(), throwable);
        }
    }
}
