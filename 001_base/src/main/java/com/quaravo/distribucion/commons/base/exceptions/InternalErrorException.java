package com.quaravo.distribucion.commons.base.exceptions;

/**
 * Error interno del que no se puede recuperar la aplicacion; no es necesario declararlo
 * 
 */
public class InternalErrorException extends RuntimeException {
	private static final long serialVersionUID = -3253717839451238117L;

	public InternalErrorException(final Throwable e) {
		super(e);
	}

	public InternalErrorException(final String message) {
		super(message);
	}

	public InternalErrorException(final String message, final Throwable e) {
		super(message, e);
	}

}
