package com.quaravo.distribucion.commons.base.thread;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manages works to be executed. Executing a work indicates that a work thread
 * [{@link SandboxWorkThread}] is created and passed to the work manager to be
 * executed.
 * 
 */
public final class SandboxWorkManager implements ErrorListener {
    /**
     * Class log instance
     */
    private static final Log LOG = LogFactory.getLog(SandboxWorkManager.class);
    
    /**
     * Error manager for this work manager.
     */
    private final ErrorManager errorManager;

    /**
     * List of currently working threads.
     */
    private final List<Thread> threadList = new ArrayList<Thread>();
    
    /**
     * Whether thread has error or not.
     */
    private boolean hasErrors;

    /**
     * Default constructor.
     * 
     * @param errorMgr Error manager for this work manager.
     */
    public SandboxWorkManager(final ErrorManager errorMgr) {
        this.errorManager = errorMgr;
        // Registers itself, so an error reported by any thread interrupts all running works
        // through handle().
        this.errorManager.addListener(this);
        this.hasErrors = false;
    }

    /**
     * Returns the error manager of the sand box work manager.
     * 
     * @return an error manager.

     */
    public ErrorManager getErrorManager() {
        return this.errorManager;
    }

    /**
     * Starts the work execution.
     * 
     * @param thread the thread to be executed.
     */
    public void startWork(final SandboxWorkThread thread) {
        // The list lock makes the hasErrors check and the add atomic with respect to
        // processThreadError, which clears the list under the same lock.
        synchronized (this.threadList) {
            // If has errores do not accept more works
            if (!this.hasErrors) {
                // The work is just added to control the threads and allow
                // removal.
                threadList.add(thread);

                // Add a listener for thread termination that removes the thread
                // from the
                // thread list.
                SandboxWorkThreadListener threadListManagmentListener = new SandboxWorkThreadListener() {
                    /**
                     * Nothing to do when the thread starts.
                     * 
                     * @param completedThread started thread.

                     */
                    public void start(final SandboxWorkThread completedThread) {
                    }

                    /**
                     * In the thread end removes completed thread from the array.
                     * 
                     * @param completedThread finished thread.

                     */
                    public void end(final SandboxWorkThread completedThread) {
                        // Removes the thread from the thread list.
                        synchronized (threadList) {
                            // Runs on the worker thread after its work. Removal is what lets
                            // waitForWorks() eventually see an empty list and return.
                            threadList.remove(completedThread);
                        }
                    }
                };
                // Placed first, so this end() removes the thread from the list before any listener
                // the caller registered runs.
                thread.addListenerAt(0, threadListManagmentListener);

                // Starts the work with our private error manager so that
                // information is not lost
                thread.start(this.errorManager);
            }
        }
    }

    /**
     * Waits for the work to finish.
     * 
     * @param thread the thread to wait for.
     * @throws InterruptedException InterruptedException.
     */
    public void waitForWork(final SandboxWorkThread thread)
            throws InterruptedException {
        try {
            // After the join, an error recorded by any thread, not only this one, interrupts the
            // rest.
            thread.join();
            if (this.errorManager.hasErrors()) {
                // Error happened. All remainings threads must be killed.
                LOG.fatal(this.errorManager.getErrors());
                this.processThreadError();
            }
        } catch (InterruptedException e) {
            // Error happened. All remainings threads must be killed.
            LOG.fatal(e);
            this.processThreadError();
            // Rethrown after cleanup so the caller still sees the interruption.
            throw e;
        }
    }

    /**
     * Waits for all the works to finish.
     * 
     * @throws InterruptedException InterruptedException.
     */
    public void waitForWorks() throws InterruptedException {
        try {
            // Each pass joins the current head of the list. The head's end listener removes it, so
            // the next pass sees the following thread.
            while (true) {

                // The head is read under the lock but joined outside it. Otherwise a finishing
                // thread could not take the lock in its end listener to remove itself.
                Thread thread;
                synchronized (this.threadList) {
                    // Checks if the thread list is empty
                    if (this.threadList.isEmpty()) {
                        return;
                    }

                    // Gets the first element from the array of running
                    // processes.
                    thread = this.threadList.get(0);
                }

                // Waits for a thread to finish
                thread.join();
                if (this.errorManager.hasErrors()) {
                    // Error happened. All remainings threads must be killed.
                    LOG.fatal(this.errorManager.getErrors());
                    // processThreadError clears the list, so the next pass returns.
                    this.processThreadError();
                }
            }
        } catch (InterruptedException e) {
            // Error happened. All remainings threads must be killed.
            LOG.fatal(e);
            this.processThreadError();
            throw e;
        }
    }

    /**
     * Function to execute when a thread has an error.
     * 
     */
    private void processThreadError() {
        synchronized (this.threadList) {
            // Once set, startWork ignores all further works. Nothing in this class resets it.
            this.hasErrors = true;

            // Errors caused by interrupting the threads must not be recorded.
            errorManager.discardErrors();

            // Interrupts all rest of thread.
            for (Thread thread : this.threadList) {
                if (thread.isAlive()) {
                    try {
                        // Interruption only sets the flag. A work stops only if it checks the flag
                        // or blocks interruptibly.
                        thread.interrupt();
                    } catch (Exception e) {
                        // Avoids exception in logging
                        if (LOG.isTraceEnabled()) {
                            LOG.trace(e.getMessage());
                        }
                    }
                }
            }

            // Starts catching again. hasErrors is true, so no more threads
            // will be executed.
            errorManager.acceptErrors();

            // The threads are not joined. Interrupted threads may still be running, and
            // waitForWorks() returns on its next pass without waiting for them.
            threadList.clear();

        }
    }

    /**
     * Handles an error event.
     * 
     * @param error Error or exception.

     */
    public void handle(Error error) {
        // Runs synchronously on the thread that reported the error, so that worker takes the list
        // lock itself.
        this.processThreadError();

    }

    /**
     * Gets whether we are equals or not.
     * 
     * @param other The other object.
     * @return <CODE>true</CODE> if equals, <CODE>false</CODE> if not.

     */
    public boolean equals(final Object other) {
        if (!(other instanceof SandboxWorkManager)) {
            return false;
        }
        SandboxWorkManager castOther = (SandboxWorkManager) other;
        return new EqualsBuilder().append(this.errorManager,
                castOther.errorManager).append(this.threadList,
                castOther.threadList).append(this.hasErrors,
                castOther.hasErrors).isEquals();
    }

    /**
     * {@inheritDoc}

     */
    public int hashCode() {
        // Returns the same value for every instance, which stays consistent with equals.
        return new HashCodeBuilder().toHashCode();
    }

    /**
     * Get active threads names.
     * 
     * @return The list of active threads names.

     */
    public List<String> getActiveThreadsName() {
        List<String> returnValue = new ArrayList<String>();
        synchronized (this.threadList) {
            for (Thread thread : threadList) {
                // The returned list is a snapshot; later changes to the thread list do not affect
                // it.
                returnValue.add(thread.toString());
            }
        }
        return returnValue;
    }

}
