package com.quaravo.distribucion.commons.base.thread;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

/**
 * This class runs a code on a separate thread and allows us to ask for the result
 * when needed.
 * All subclasses has to inherit to implement doExecute and doGetResult methods.
 *
 * @param <T> Result of the task.
 */
public abstract class TaskRunner<T> extends Thread {
	
    /**
     * Exception launched when executing asynchronously the operation.
     */
    private Throwable executeException = null;
	
	/**
	 * Creates a task runner on a new thread.
	 * 
	 * @param taskName         name of the task's thread. 
	 *
	 */
	public TaskRunner(final String taskName) {
		super(taskName);
   }
    
    /**
     * {@inheritDoc}
     * Executes the task, keeping any error thrown.
     */
    public final void run() {
    	try {
    		doExecute();
    	} catch (Throwable t) {
    		// Kept so that getResult() can rethrow the failure on the caller's thread.
    		executeException = t;
    	}
    }   

	/**
     * Executes the asynchronous task.
     * 
     */
    public final void execute() {
    	// This is Thread.start(), so a second execute() throws IllegalThreadStateException.
    	start();
    }
	
	/**
	 * @return Result of the task.
	 *
	 */
	public final T getResult() {
		try {
			// join() makes executeException and doExecute's writes visible to the caller. If
			// execute() was never called, join() returns at once and doGetResult() runs without
			// doExecute().
			join();
		} catch (InterruptedException ie) {
			throw new InternalErrorException(ie);
		}
		if (executeException != null) {
			// doGetResult() is reached only after doExecute() completed without throwing.
			throw new InternalErrorException(executeException);
		}
		return doGetResult();
	}
	
	/**
	 * The implementation of this method must execute asynchronously the code.
	 * @see #execute()
	 */
	protected abstract void doExecute();
	
	/**
	 * The implementation of this method returns the result of the asynchronous execution
	 * and must be synchronous.
	 * The calling code will ensure that doGetResult will be synchronously called.
	 * 
	 * @return The result of the operation.
	 *
	 */
	protected abstract T doGetResult();
}
