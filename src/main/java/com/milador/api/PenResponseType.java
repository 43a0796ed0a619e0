package com.milador.api;

/**
 * Enumerates the possible response types from {@link PenServlet}.
 */
public class PenResponseType {
    /** A commit response sends a message to the pen and will then perform the requested operation **/
    public static final PenResponseType COMMIT_RESPONSE = new PenResponseType("COMMIT");
    /** A abort response sends a message and then abort the requested operation **/    
    public final static PenResponseType ABORT_RESPONSE = new PenResponseType("ABORT");
    public final static PenResponseType REDIRECT_RESPONSE = new PenResponseType("REDIRECT");
    /**
     * PenServlet commits only on COMMIT. REDIRECT and EMPTY both lead to an abort with the fixed
     * message "ERROR".
     */
    public final static PenResponseType EMPTY_RESPONSE = new PenResponseType("EMPTY");
    
    private final String name;
    
    /**
     * The constructor is private, so these four constants are the only instances, and ==
     * comparison is valid.
     */
    private PenResponseType(String name) { this.name = name; }
    
    /**
     * @return the name of this type
     */
    public String toString() {
	return this.name;
    }
}
