package com.quaravo.distribucion.commons.base.task;

import com.quaravo.distribucion.commons.base.task.context.GenericContextHolder;

import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SandboxTaskManagerFactory {

	private static final Log LOG = LogFactory.getLog(SandboxTaskManagerFactory.class);

	/* The name of the thread-local variable which stores the error manager binded to current thread */
	private static final String CONTEXT_KEY = "SandboxTaskManagerFactory.ErrorManager";

	private final String name;
	/**
	 * When true, {@link #bindErrorManager(ErrorManager)} stores the error manager in the thread context, so that the
	 * sandbox task managers created afterwards in that context share it.
	 */
	private boolean errorManagerSyncActive = true;
	private List<SandboxTaskExecutionControl> sandboxTaskExecutionControls;

	/**
	 * Creates a factory without a work manager name, so tasks run without a thread pool.
	 */
	public SandboxTaskManagerFactory() {
		this.name = null;
	}

	public SandboxTaskManagerFactory(final String name) {
		this.name = name;
	}

	/**
	 * Bind an error manager to current thread
	 * 
	 * @param errorManager
	 *            The errorManager to bind
	 */
	public void bindErrorManager(final ErrorManager errorManager) {
		// When sync is off this call does nothing, even for a null argument, so managers built
		// later fall back to their own error manager.
		if (errorManagerSyncActive) {
			Validate.notNull(errorManager, "errorManager can not be null");
			GenericContextHolder.set(CONTEXT_KEY, errorManager);
		}
	}

	/**
	 * Builds a sandbox task manager using the already bound ErrorManager. If no ErrorManager was bound, then a new one
	 * is created and used.
	 * 
	 * @return A new SandboxTaskManager instance
	 */
	public SandboxTaskManager getSandboxTaskManager() {
		ErrorManager currentErrorManager = null;
		try {
			// A value of another type under this key is only logged and then treated as unbound,
			// so a fresh ErrorManager is used.
			currentErrorManager = (ErrorManager) GenericContextHolder.get(CONTEXT_KEY);
		} catch (ClassCastException e) {
			LOG.warn(e.getMessage());
		}

		if (currentErrorManager == null) {
			// Create a new Error Manager
			currentErrorManager = new ErrorManager();
		}

		final SandboxTaskManager sandboxTaskManager = buildSandboxTaskManager(currentErrorManager);
		// The list is passed on as it is held here, and stays null if the setter was never called.
		sandboxTaskManager.setSandboxTaskExecutionControls(sandboxTaskExecutionControls);

		return sandboxTaskManager;
	}

	/**
	 * Builds a sandbox task manager. If no ErrorManager was bound, the passed ErrorManager is used. If another
	 * ErrorManager was bound, the bound one is used and the passed one forwards its errors to it, like a proxy.
	 * 
	 * @param errorManagerSrc
	 *            The ErrorManager to use when none is bound
	 * @return A new SandboxTaskManager instance
	 */
	@Deprecated
	public SandboxTaskManager getSandboxTaskManager(final ErrorManager errorManagerSrc) {
		// Unlike the no-argument variant, a non-ErrorManager value under the key throws
		// ClassCastException here.
		final ErrorManager currentErrorManager = (ErrorManager) GenericContextHolder.get(CONTEXT_KEY);
		ErrorManager errorManagerToUse = currentErrorManager;

		// When the passed manager is the bound one, no listener is added, so errors are not
		// forwarded to the same manager they came from.
		if (currentErrorManager == null) {
			errorManagerToUse = errorManagerSrc;
		} else if (currentErrorManager != errorManagerSrc) {
			// Set up a listener to add all the errors to this very manager
			errorManagerSrc.addListener(new ErrorListener() {
				@Override
				public void handle(Error error) {
					currentErrorManager.notifyError(error.getMessage(), error.getThrowable());
				}
			});
		}
		final SandboxTaskManager sandboxTaskManager = buildSandboxTaskManager(errorManagerToUse);
		sandboxTaskManager.setSandboxTaskExecutionControls(sandboxTaskExecutionControls);

		return sandboxTaskManager;
	}

	private SandboxTaskManager buildSandboxTaskManager(final ErrorManager errorManager) {
		// A null or empty name selects the manager without a thread pool. Any other name is looked
		// up as a JNDI work manager.
		if (name != null && !name.isEmpty()) {
			return new WsPoolSandboxTaskManager(errorManager, name);
		} else {
			return new NoThreadPoolSandboxTaskManager(errorManager);
		}
	}

	/**
	 * Unbind a previously bound error manager
	 */
	public static void unbindCurrentErrorManager() {
		// This clears the binding of the current thread whichever factory made it. Removing the
		// last key also drops the thread's whole context.
		GenericContextHolder.clear(CONTEXT_KEY);
	}

	public boolean isErrorManagerSyncActive() {
		return errorManagerSyncActive;
	}

	/**
	 * @param errorManagerSyncActive
	 *            the errorManagerSyncActive to set
	 */
	public void setErrorManagerSyncActive(boolean errorManagerSyncActive) {
		this.errorManagerSyncActive = errorManagerSyncActive;
	}

	public void setSandboxTaskExecutionControls(
			List<SandboxTaskExecutionControl> sandboxTaskExecutionControls) {
		this.sandboxTaskExecutionControls = sandboxTaskExecutionControls;
	}

}
