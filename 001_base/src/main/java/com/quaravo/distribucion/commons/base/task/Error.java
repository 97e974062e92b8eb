package com.quaravo.distribucion.commons.base.task;

/**
 * Error notificado al ErrorManager: un texto descriptivo y su causa.
 */
public final class Error {

    private final String message;

    private final Throwable throwable;

    /**
     * Constructor.
     * 
     * @param message
     *            texto descriptivo del error
     * @param throwable
     *            causa del error
     */
    public Error(final String message, final Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
