package com.quaravo.distribucion.commons.base.exceptions;

import com.quaravo.distribucion.commons.base.util.LangUtils;

/**
 * handler de error que imprime la pila por la salida de error estandar
 * 
 */
public final class SystemThrowableHandler extends ThrowableHandler {

	@Override
	protected void doHandle(final Throwable e) {
		// A failure here is caught and logged by handle(), and the chain still goes on to the next
		// handler.
		System.err.println(LangUtils.getStackTrace(e));
	}
}
