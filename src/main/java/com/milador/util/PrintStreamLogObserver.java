package com.milador.util;

import java.io.PrintStream;
import java.util.Locale;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

public class PrintStreamLogObserver extends LogHandler {
    public PrintStreamLogObserver(String handlerName, int severety, PrintStream stream) {
        // as the console observer does with stderr: each record is flushed at once, and closing leaves the stream open
        super(handlerName, "PrintStream", "stream", new Locale("swSE"), false, severety, new StreamHandler(stream, new SimpleFormatter()) {
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }

            public synchronized void close() {
                flush();
            }
        });
    }
}
