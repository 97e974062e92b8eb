package com.quaravo.distribucion.commons.base.exceptions;

/**
 * Filter that allow know if a throwable or any of the causes it contains is a
 * known error
 * 
 */
public interface ThrowableFilter {

	/**
	 * 
	 * @param e
	 * @return true si el error es conocido
	 */
	boolean isKnownError(Throwable e);
}
