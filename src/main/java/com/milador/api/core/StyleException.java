/*
 * Signals a style error, optionally carrying the exception that caused it.
 */
package com.milador.api.core;

/**
 * Exception thrown on style errors.
 */
public class StyleException extends APIException {
	
	public StyleException(String message) {
		super(message);
	}
	
	public StyleException(String message, Exception cause) {
		super(message, cause);
	}
}
