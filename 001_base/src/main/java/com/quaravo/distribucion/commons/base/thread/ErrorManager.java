package com.quaravo.distribucion.commons.base.thread;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is a manager for the errors in a multithreaded process. This class allows errors to
 * be reported and clients to be notified of the errors.
 * 
 */
public final class ErrorManager {

    /**
     * Class log instance
     */
    private static final Log LOG = LogFactory.getLog(ErrorManager.class);

    /**
     * Default max errors to be recorded.
     */
    private static final int DEFAULT_MAX_ERRORS = 10;

    /**
     * List that stores all the errors to be reported.
     */
    private final List<Error> errorList = Collections.synchronizedList(new ArrayList<Error>(
            DEFAULT_MAX_ERRORS));

    /**
     * Error listeners that need to be notified.
     */
    private final Set<ErrorListener> listeners = new HashSet<ErrorListener>();

    /**
     * The listener will accept that errors be sent.
     */
    private volatile boolean acceptErrors;

    /**
     * Maximum number of errores lo store.
     */
    private int maxErrors = DEFAULT_MAX_ERRORS;

    /**
     * The number of errors reported initialized to 0

     */
    private volatile int numErrors = 0;

    /**
     * Constructor that initializes the error manager.
     */
    public ErrorManager() {
        // Starts in accepting mode, so errors are recorded until discardErrors() is called.
        acceptErrors();
    }

    /**
     * Sets the maximum number of errors to be recorded in the eror list to be reported.
     * <ul>
     * <li>If this max is &lt; 0 then ALL the errors will be recorded.</li>
     * <li>Otherwise nothe over this max are recorded.</li>
     * </ul>
     * 
     * @param maxErr maximum number of errors to recored.
     */
    public void setMaxErrors(final int maxErr) {
        // A negative value removes the cap. The cap limits only the stored list, not the count
        // returned by getNumErrors().
        this.maxErrors = maxErr;
    }

    /**
     * Registers an error listener.
     * 
     * @param listener new error listener
     */
    public void addListener(ErrorListener listener) {
        // Listeners are kept in a HashSet, so adding the same listener twice notifies it once, and
        // notification order is unspecified.
        listeners.add(listener);
    }

    /**
     * This method is called to notify the errors. Notice that all listeners are called even though
     * errors are discarted.
     * 
     * @param message the message for the error.
     * @param throwable the throwable for the error.
     */
    public void notifyError(String message, Throwable throwable) {
        // Set our error
        Error error = new Error(message, throwable);
        // Log the new error if accepted
        // Counted and stored under the list's lock, so errors from threads failing at once are
        // neither lost from the count nor stored past the cap.
        synchronized (errorList) {
            if (acceptErrors) {
                // The count grows for every accepted error, even past the cap, so getNumErrors()
                // can exceed getErrors().size().
                ++numErrors;
                if ((maxErrors < 0) || (errorList.size() < maxErrors)) {
                    errorList.add(error);
                }
            }
        }

        // Notifies the listeners
        for (ErrorListener listener : listeners) {
            try {
                // Listeners run even while errors are discarded. SandboxWorkManager relies on this
                // to stop its works on any error.
                listener.handle(error);
            } catch (Throwable listenerThrowable) {
                // Do not notify this error to the listeners (error forever loop), so, just trace it
                if (LOG.isTraceEnabled()) {
                    LOG.trace(listenerThrowable.getMessage());
                }
            }
        }
    }

    /**
     * Ignore all errors.
     * 
     */
    public void discardErrors() {
        // SandboxWorkManager calls this while it interrupts threads, so the errors those
        // interruptions cause are neither stored nor counted.
        acceptErrors = false;
    }

    /**
     * Accepts all errors.
     * 
     */
    public void acceptErrors() {
        acceptErrors = true;
    }

    /**
     * Verifies if there are any errors.
     * 
     * @return true if there are errors, false if not.

     */
    public boolean hasErrors() {
        return numErrors > 0;
    }

    /**
     * Returns the list of the errors.
     * 
     * @return list of errors.

     */
    public List<Error> getErrors() {
        // Returns the live synchronized list itself, not a copy. Iterating it requires
        // synchronizing on the list.
        return this.errorList;
    }

    /**
     * @return the total number of errors in the error handler
     */
    public int getNumErrors() {
        return numErrors;
    }

    /**
     * This methods throws an InternalErrorException if there are errors in the queue.
     * 
     * @throws InternalErrorException fatal error.

     */
    public void throwFirstError() throws InternalErrorException {
        if (hasErrors()) {
            // Only the throwable of the first stored error is wrapped and thrown; later errors are
            // not reported here. With a cap of 0 none is stored.
            if (getErrors().isEmpty()) {
                throw new InternalErrorException(numErrors + " errors reported, none recorded");
            }
            throw new InternalErrorException(getErrors().get(0).getThrowable());
        }
    }
}
