/*
 * Console log observers: each constructor hands LogHandler a name, fixed "Console" and "stderr"
 * labels, a locale, a threading flag, a severity and a fresh ConsoleHandler.
 */
package com.milador.util;

import java.util.Locale;
import java.util.logging.ConsoleHandler;

public class StdErrLogObserver extends LogHandler {
    public StdErrLogObserver(String handlerName, int severety) {
        super(handlerName, "Console", "stderr", new Locale("swSE"),false,severety, new ConsoleHandler());
    }

    public StdErrLogObserver(String handlerName, int severety, boolean useThread) {
        super(handlerName, "Console", "stderr", new Locale("swSE"), useThread,severety, new ConsoleHandler());
    }

    public StdErrLogObserver(String handlerName, Locale locale, int severety) {
        super(handlerName, "Console", "stderr", locale,false, severety, new ConsoleHandler());
    }

    /**
     * Writes the shared handler's formatter tail to standard error before the parent's close runs.
     */
    public void close() throws SecurityException {
        System.err.print(this.getSharedHandler().getFormatter().getTail(this.getSharedHandler()));
        super.close();
    }
}
