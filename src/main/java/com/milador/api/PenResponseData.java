package com.milador.api;

/**
 * The response that {@link PenServlet#handlePen(Pen)} gives to a pen: its
 * type, and the message sent to the pen.
 */
public class PenResponseData {
    private final PenResponseType type;
    private final String message;

    public PenResponseData(PenResponseType type, String message) {
	this.type = type;
	this.message = message;
    }

    public PenResponseType getType() {
	return type;
    }

    public String getMessage() {
	return message;
    }
}
