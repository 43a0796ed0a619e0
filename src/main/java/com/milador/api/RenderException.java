/*
 * Exception for rendering failures; both constructors put a fixed "Render failed" prefix before
 * the message.
 */
package com.milador.api;

public class RenderException extends APIException {

    public RenderException(String message) {
	super("Render failed. " + message);
    }

    public RenderException(String message, Exception nested) {
	super("Render failed . " + message, nested);
    }
}
