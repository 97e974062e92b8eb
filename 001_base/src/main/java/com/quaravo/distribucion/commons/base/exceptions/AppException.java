package com.quaravo.distribucion.commons.base.exceptions;

/**
 * Wrapper class for exceptions that we can't recover from
 * 
 */
public class AppException extends RuntimeException {
	private static final long serialVersionUID = 8988856524076521288L;

	/**
	 * The message becomes e.toString(), or null when e is null.
	 */
	public AppException(final Throwable e) {
		super(e);
	}

}
