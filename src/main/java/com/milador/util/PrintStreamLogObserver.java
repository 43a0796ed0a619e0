/*
 * Log observer whose constructor passes the name and severity to StdErrLogObserver.
 */
package com.milador.util;

import java.io.PrintStream;

public class PrintStreamLogObserver extends StdErrLogObserver {
    public PrintStreamLogObserver(String handlerName, int severety, PrintStream stream) {
        super(handlerName, severety);
    }
}
