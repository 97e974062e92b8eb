package com.quaravo.distribucion.commons.base.exceptions;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler de errores basado en el patron cadena de responsabilidad
 * 
 */
public abstract class ThrowableHandler {

	private static final Log log = LogFactory.getLog(ThrowableHandler.class);

	private ThrowableHandler next;

	/**
	 * Appends the specified ThrowableHandler to the end list
	 * 
	 * @param handler
	 *            throwable handler
	 * @return this, para permitir el encadenamiento fluido
	 */
	public final synchronized ThrowableHandler append(
			final ThrowableHandler handler) {
		// Walks to the tail recursively, so the new handler always goes last. Appending a handler
		// that is already in the chain makes a loop, and handle then never ends.
		if (next == null) {
			next = handler;
		} else {
			next.append(handler);
		}
		return this;
	}

	/**
	 * Every handler in the chain runs even if an earlier one throws. Such a throwable is logged
	 * and never reaches the caller.
	 */
	public final void handle(final Throwable e) {
		try {
			doHandle(e);
		} catch (Throwable t) {
			log.warn(t); // cualquier error procesando el error
							// queda capturado
		}
		if (next != null)
			next.handle(e);
	}

	/**
	 * handle the throwable
	 * 
	 * @param e
	 *            throwable to handle invocación secuencial del método en el
	 *            orden de aparición
	 */
	protected abstract void doHandle(Throwable e);
}
