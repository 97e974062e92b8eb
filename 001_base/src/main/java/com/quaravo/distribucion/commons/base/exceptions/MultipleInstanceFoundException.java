package com.quaravo.distribucion.commons.base.exceptions;

/**
 * Exception lanzada si se encuentra mas de una instancia de una entidad
 * 
 */
public class MultipleInstanceFoundException extends InstanceException {

	private static final long serialVersionUID = 9041046449277810387L;

	public <T> MultipleInstanceFoundException(final Class<T> entityClass,
			final Object entityId) {
		// A null entityClass throws NullPointerException here, before the exception is built.
		super("Multiple instance found", entityId, entityClass.getName());
	}
}
