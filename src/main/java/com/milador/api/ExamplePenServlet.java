package com.milador.api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * An example {@link PenServlet}: it loads no PAD, so the pen comes without an
 * application name, and it commits every transaction.
 * <code>main [port]</code> serves it in Jetty at <code>/pen</code> (default port 8090).
 */
public class ExamplePenServlet extends PenServlet {

    String applicationName(HttpServletRequest request, HttpServletResponse response) {
	return null;
    }

    public PenResponseData handlePen(Pen pen) {
	return new PenResponseData(PenResponseType.COMMIT_RESPONSE, "Received");
    }

    /** Starts Jetty on the port (0: a free one) with this servlet at /pen. */
    public static Server start(int port) throws Exception {
	Server server = new Server(port);
	ServletContextHandler context = new ServletContextHandler();
	context.addServlet(ExamplePenServlet.class, "/pen");
	server.setHandler(context);
	server.start();
	return server;
    }

    public static void main(String[] args) throws Exception {
	Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
	System.out.println("PenServlet at " + server.getURI().resolve("/pen"));
	server.join();
    }
}
