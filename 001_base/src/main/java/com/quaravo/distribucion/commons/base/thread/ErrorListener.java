package com.quaravo.distribucion.commons.base.thread;

/**
 * ErrorManager calls this for every reported error, including errors it is discarding.
 */
public interface ErrorListener {

    /**
     * Handles an error
     * 
     * @param error error to handle
     */
    void handle(Error error);
}
