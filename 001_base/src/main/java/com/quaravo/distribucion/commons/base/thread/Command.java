package com.quaravo.distribucion.commons.base.thread;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

/**
 * Implemented by SandboxWorkThread, where execute() is the thread's work body.
 */
public interface Command {
    /**
     * Execute the command.
     * 
     * @throws InternalErrorException If the command execution fails.
     */
    void execute() throws InternalErrorException;
}
