package com.quaravo.distribucion.commons.base.exceptions;

/**
 * Exception lanzada si una entidad no existe en la base de datos
 * 
 */
public class InstanceNotFoundException extends InstanceException {

	private static final long serialVersionUID = 9041046449277810387L;

	public <T> InstanceNotFoundException(final Class<T> entityClass,
			final Object entityId) {
		// A null entityClass throws NullPointerException here, before the exception is built.
		super("Instance not found ", entityId, entityClass.getName());
	}
}
