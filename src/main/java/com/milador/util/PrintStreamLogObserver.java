package com.milador.util;

import java.io.PrintStream;
import java.util.Locale;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

public class PrintStreamLogObserver extends LogHandler {
    public PrintStreamLogObserver(String handlerName, int severety, PrintStream stream) {
        // each record is flushed to the stream at once, as the console observer's are
        super(handlerName, "PrintStream", stream.toString(), new Locale("swSE"), false, severety, new StreamHandler(stream, new SimpleFormatter()) {
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        });
    }
}
