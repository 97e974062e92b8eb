package com.quaravo.distribucion.commons.base.exceptions;

/**
 * se lanza si una instancia existe mas de una vez
 * 
 */
public class DuplicateInstanceException extends InstanceException {
	private static final long serialVersionUID = 7267379654447243569L;

	public DuplicateInstanceException(final Object key,final String className) {
		// The message is fixed; key and className are passed on unchanged.
		super("Duplicate instance",key,className);
	}

}
