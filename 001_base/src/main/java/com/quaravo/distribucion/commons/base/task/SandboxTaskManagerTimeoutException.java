package com.quaravo.distribucion.commons.base.task;

/**
 * Represents a timeout in a sandbox task.
 */
public final class SandboxTaskManagerTimeoutException extends Exception {

	/** Serial version UID */
	private static final long serialVersionUID = -5029422970944768106L;

}
