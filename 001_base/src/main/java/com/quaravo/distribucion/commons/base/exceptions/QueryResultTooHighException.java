/*
 * An unchecked exception that records which entity class, query sentence and parameter map
 * produced more results than allowed, so whoever catches it can report or rerun the exact query.
 */
package com.quaravo.distribucion.commons.base.exceptions;

import java.util.Map;

/**
 * lanzada si una sentencia devuelve mas entidades que el limite establecido
 * 
 */
public class QueryResultTooHighException extends RuntimeException {

	private static final long serialVersionUID = 2855590479991414703L;

	private final Class<?> clazz;

	private final String sentence;

	/**
	 * Stored as the same map reference the caller passed in, so later changes the caller makes to
	 * that map show through getParams.
	 */
	private final Map<String, Object> params;

	public QueryResultTooHighException(final Class<?> clazz,
			final String sentence, final Map<String, Object> params) {
		this.clazz = clazz;
		this.sentence = sentence;
		this.params = params;
	}

	/**
	 * Derived from clazz on each call. A null class given to the constructor makes this throw
	 * NullPointerException, while getClazz simply returns null.
	 */
	public final String getClassName() {
		return clazz.getName();
	}

	public final Class<?> getClazz() {
		return clazz;
	}

	public final String getSentence() {
		return sentence;
	}

	public final Map<String, Object> getParams() {
		return params;
	}
}
