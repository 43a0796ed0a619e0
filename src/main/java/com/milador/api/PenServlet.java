package com.milador.api;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Provides <code>init</code>, 
 * <code>doGet</code>, and <code>doPost</code> 
 * methods that your servlet can implement.</p>
 */

public abstract class PenServlet extends HttpServlet {
    
    /**
     * Static, so one flag is shared by every instance of every PenServlet subclass loaded by the
     * same class loader.
     */
    private static boolean padsLoaded = false;
    
    /**
     * Returns the application name received from the pen
     * @param request The servlet request the application 
     * name is extracted from
     * @param response The servlet response for error handling
     * @return the pen application name
     */
    abstract String applicationName(HttpServletRequest request, HttpServletResponse response);
    
    /**
     * <p>Called by the server to allow a servlet to handle
     * a GET request. This implementation does nothing.
     * 
     * @param request       an {@link HttpServletRequest}
     * object that contains the servlet request information
     * 
     * @param response      an {@link HttpServletResponse}
     * object that contains the servlet response information
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) {
    }
    
    /**
     * Called by the server to allow a servlet handle a POST request.
     * <p> 
     * Creates the {@link Pen} for the request, passes it to 
     * <code>handlePen</code> and commits or aborts the transaction 
     * according to the returned response.</p>
     * @param request An {@link HttpServletRequest} object that contains the 
     * servlet request information
     * @param response An {@link HttpServletResponse} object that contains the 
     * servlet response information
     * @see javax.servlet.http.HttpServletResponse
     * @see javax.servlet.http.HttpServletRequest
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) {
        // The steps run in order: create the pen, ask the handler for a response, then either
        // commit or abort. If creation fails, the handler never runs.
        try {
            Pen pen = PenHome.create(request, response, applicationName(request, response));
            PenResponseData prd = handlePen(pen);
            PenResponseType responseType = prd.getType();
            // An identity check is enough here because PenResponseType cannot be instantiated
            // outside its own class.
            if(responseType == PenResponseType.COMMIT_RESPONSE) {
        	pen.commitTransaction(prd.getMessage());
            } else {
        	// Only ABORT passes the handler's message to the pen. Any other non-commit type sends
        	// "ERROR" instead.
        	pen.abortTransaction((responseType == PenResponseType.ABORT_RESPONSE) ? prd.getMessage() : "ERROR");
            }
	} catch (PenCreationException e) {
	    // If writing the error reply itself throws a RuntimeException, it is dropped, so doPost
	    // still returns normally.
	    try {
		PenHome.writePenResponse(response, "Could not create!");
	    } catch (RuntimeException ee) {
		
	    }
	} catch (PenResponseException e) {
	}
    }
    
    /**
     * The default returns EMPTY, so a subclass that does not override this method aborts every
     * POST with "ERROR".
     */
    public PenResponseData handlePen(Pen pen) {
	return new PenResponseData(PenResponseType.EMPTY_RESPONSE, "no response");
    }
    
    /**
     * loadPads runs before super.init(), and only when the shared flag is already set.
     */
    public void init() throws ServletException {
	if(padsLoaded) {
	    loadPads();
	}
	super.init();
    }
    
    public void loadPads() {
	padsLoaded = false;
    }
}
