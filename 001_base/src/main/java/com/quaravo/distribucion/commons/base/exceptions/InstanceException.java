package com.quaravo.distribucion.commons.base.exceptions;

/**
 * Exception relativa a una instancia concreta de una entidad, identificada por su clave
 * 
 */
public class InstanceException extends Exception {
	private static final long serialVersionUID = -2218946011553874262L;

	/**
	 * The message names the given message, the key and the class name.
	 */
	public InstanceException(final String message, final Object key, final String className) {
		super(message + " (key = '" + key + "' - className = '" + className + "')");
	}
}
