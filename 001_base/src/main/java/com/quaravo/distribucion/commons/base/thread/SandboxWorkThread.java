package com.quaravo.distribucion.commons.base.thread;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class manages the allocation of work in separate threads. This class
 * allows the execution of the work in a "Sandbox". This means catching any
 * error or exception and notifying a central error manager so that they can be
 * later thrown.
 * 
 */
public abstract class SandboxWorkThread extends Thread implements Command {
    /**
     * Class log instance
     */
    private static final Log LOG = LogFactory.getLog(SandboxWorkThread.class);
    
    /**
     * Work thread listeners.
     */
    private final List<SandboxWorkThreadListener> listeners = new ArrayList<SandboxWorkThreadListener>();

    /**
     * An error manager that is notified in scase of error.
     */
    private ErrorManager errorManager;
    
    /**
     * The name of the thread.
     */
    private final String internalName;
    
    /**
     * Default constructor.
     * @param name Name of the thread.
     */
    public SandboxWorkThread(final String name) {
        super(name);
        // Computed once at construction, from the thread group inherited from the creating thread.
        // A later setName() does not change it.
        internalName = this.getThreadGroup().getName() + "#" + this.getName();
    }

    /**
     * Registers a listener to a work thread event;
     * 
     * @param listener Listener for the work thread.
     */
    public final void addListener(final SandboxWorkThreadListener listener) {
        // run() iterates this unsynchronized list, so listeners must be registered before the
        // thread starts.
        this.listeners.add(listener);
    }

    /**
     * Overrides the default start function to provide our error manager as a
     * parameter.
     * 
     * @param errorMgr Default error manager for the thread.
     */
    public final void start(final ErrorManager errorMgr) {
        // Must be assigned before super.start() so run() sees it. Starting through plain start()
        // leaves it null.
        this.errorManager = errorMgr;
        super.start();
    }

    /**
     * Rewrite of the run method to allow the work to be split in different parts
     * (start, run, end).
     */
    public final void run() {
        
        // Timing is measured only when debug logging is on at thread start.
        StopWatch stopWatch = null;
        if (LOG.isDebugEnabled()) {
            stopWatch = new StopWatch();
            stopWatch.start();
            LOG.debug("Started thread '" + this.getName() + "' of class '" + this.getClass().getName() + "'");
        }
        
        // Invokes the listeners notifying the start of the thread. The listeners must not throw
        // any error of runtime exception. If there are any exceptions in the start notification,
        // the error is recorderd

        for (SandboxWorkThreadListener listener : this.listeners) {
            try {
                // A failing start listener is reported but stops neither the other listeners nor
                // the work.
                listener.start(this);
            } catch (Throwable throwable) {
                this.errorManager.notifyError("Start Listener Error: "
                        + throwable.getMessage(), throwable);
            }
        }

        // Executes the run method in the mode of sndbox tu allow the cathing of
        // any error happening during the execution of the thread.
        Sandbox.execute(this, this.errorManager);

        // Invokes the listeners notifying the end of the thread. The listeners must not throw
        // any error of runtime exception. If there are any exceptions in the end notification,
        // the error is recorded.

        for (SandboxWorkThreadListener listener : this.listeners) {
            try {
                // Sandbox.execute catches everything, so end listeners always run, including
                // SandboxWorkManager's removal listener.
                listener.end(this);
            } catch (Throwable throwable) {
                this.errorManager.notifyError("End Listener Error: "
                        + throwable.getMessage(), throwable);
            }
        }
        
        if (LOG.isDebugEnabled()) {
            String time = null;
            // Null if debug logging was turned on only after the thread started; the log line then
            // shows a null time.
            if (stopWatch != null) {
                stopWatch.stop();
                time = stopWatch.toString();
            }
            LOG.debug("Ended thread '" + this.getName() + "' of class '" + this.getClass().getName() + "' [execution time: " + time + "]");
        }
    }

    // We use the final modifier so that the subclasses cannot override equals
    // and hascode, as the invariants of this class are preserved.
    /**
     * Whether the threads are the same thread or not.
     * <ul>
     * <li>CASE 1: classes does not match--> threads not equal.</li>
     * <li>CASE 2: super.equals false--> threads not equal.</li>
     * <li>CASE 3: internl name does not match--> threads are not equal.</li>
     * <li>CASE 4: default--> threads are equals.</li>
     * </ul>
     * @param object Object to compare
     * @return true if object is Thread and name is same.

     */
    public final boolean equals(Object object) {
     // CASE 1
        if (!(object instanceof SandboxWorkThread)) {
            return false;
        }
        SandboxWorkThread rhs = (SandboxWorkThread) object;
        
        // Thread.equals is identity, so two distinct threads are never equal, whatever their
        // names.
        return new EqualsBuilder()
            .appendSuper(super.equals(object))
            .append(this.internalName, rhs.internalName)
            .isEquals();
    }

    /**
     * {@inheritDoc}

     */
    public final int hashCode() {
        // Equal threads are the same instance, so they always yield the same hash.
        return new HashCodeBuilder()
        .appendSuper(super.hashCode())
        .append(this.internalName)
        .toHashCode();
    }
    
    /**
     * Inserts the SandboxWorkThreadListener in a position index
     * @param ind Index
     * @param listener Work Thread Listener
     */
    
    final void addListenerAt(final int ind, final SandboxWorkThreadListener listener) {
        // Index 0 puts the listener ahead of all others, in both start and end order.
        this.listeners.add(ind, listener);
        
    }
}
