/*
 * Static front end for logging: every static call forwards to a single default Logger created with
 * a null name. getLogger hands out one Logger per name, created on the first request and kept in a
 * map for the life of the class. Observers attached here are Handler objects given to the default
 * Logger, and startTrace and stopTrace with a handler are aliases for attaching and detaching one.
 * Because all static methods share one defaultLogger, the observers and trace state set by one
 * caller affect every other caller of Log.
 */
package com.milador.util;

import java.util.HashMap;
import java.util.logging.Handler;

public class Log
{
  /**
   * Integer severities for log(int, String). Values 0 to 4 match the labels DefaultLogFormatter
   * prints, while NONE lies outside that range.
   */
  public static interface LogLevel
  {
    public static final int ALL = 0;
    public static final int INFORMATION = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int FATAL = 4;
    public static final int NONE = 255;
  }

  /**
   * Raw map from logger name to Logger. It is read and written only in getLogger, which is
   * synchronized on the Log class, so lookups and inserts don't race each other.
   */
  private static final HashMap    loggers       = new HashMap();
  /**
   * Created during class initialisation, before any static call can reach it.
   */
  private static final Logger     defaultLogger = new Logger(null);

  public static final void attachLogObserver(Handler handler)
  {
    defaultLogger.attachLogObserver(handler);
  }

  public static final void detachAllLogObservers()
  {
    defaultLogger.detachAllLogObservers();
  }

  public static final void detachLogObserver(Handler handler)
  {
    defaultLogger.detachLogObserver(handler);
  }

  public static synchronized Logger getGlobalLogger()
  {
    // Returns the same object as defaultLogger, because a null name skips the map.
    return getLogger(null);
  }

  public static synchronized Logger getLogger(String s)
  {
    // A null name selects the default logger and never enters the map, so the default logger is
    // never created a second time under a key.
    if(s == null)
    {
      return defaultLogger;
    } else
    {
      Logger logger = (Logger)loggers.get(s);
      // The logger is created lazily on the first lookup, and later calls with the same name
      // return the same instance; for example, getLogger("db") called twice yields one object.
      if(logger == null)
      {
        logger = new Logger(s);
        loggers.put(s, logger);
      }
      return logger;
    }
  }

  public static final boolean isTraced(Object source)
  {
    return defaultLogger.isTraced(source);
  }

  public static final void issueAlarm(String message)
  {
    defaultLogger.issueAlarm(message);
  }

  public static final void issueAlarm(String s, String message)
  {
    defaultLogger.issueAlarm(s, message);
  }

  public static final void log(int severity, String message)
  {
    defaultLogger.log(severity, message);
  }

  private static final void log(int severity, String message, Exception exception)
  {
    defaultLogger.log(severity, message, exception);
  }

  public static final void logError(String message)
  {
    defaultLogger.logError(message);
  }

  public static final void logError(String message, Exception ex)
  {
    defaultLogger.logError(message, ex);
  }

  public static final void logFatal(String message)
  {
    defaultLogger.logFatal(message);
  }

  public static final void logFatal(String message, Exception ex)
  {
    defaultLogger.logFatal(message, ex);
  }

  public static final void logInformation(String message)
  {
    defaultLogger.logInformation(message);
  }

  public static final void logWarning(String message)
  {
    defaultLogger.logWarning(message);
  }

  public static final void logWarning(String message, Exception ex)
  {
    defaultLogger.logWarning(message, ex);
  }

  public static final void startTrace()
  {
    defaultLogger.startTrace();
  }

  /**
   * Takes a Handler instead of switching tracing on, so it behaves exactly like attachLogObserver.
   */
  public static final void startTrace(Handler handler)
  {
    defaultLogger.attachLogObserver(handler);
  }

  public static final void stopTrace()
  {
    defaultLogger.stopTrace();
  }

  /**
   * Mirror of startTrace(Handler): detaches the handler without calling stopTrace.
   */
  public static final void stopTrace(Handler handler)
  {
    defaultLogger.detachLogObserver(handler);
  }

  /**
   * The trace overloads with one to ten message objects, and the array form, all pass their
   * arguments unchanged to the default logger's matching overload, which decides how the pieces
   * are joined.
   */
  public static final void trace(Object source, Object message)
  {
    defaultLogger.trace(source, message);
  }

  public static final void trace(Object source, Object message1, Object message2)
  {
    defaultLogger.trace(source, message1, message2);
  }

  public static final void trace(Object source, Object message1, Object message2,
      Object message3)
  {
    defaultLogger.trace(source, message1, message2, message3);
  }

  public static final void trace(Object source, Object message1, Object message2,
      Object message3, Object message4)
  {
    defaultLogger.trace(source, message1, message2, message3, message4);
  }

  public static final void trace(Object source, Object message1, Object message2,
      Object message3, Object message4, Object message5)
  {
    defaultLogger.trace(source, message1, message2, message3, message4, message5);
  }

  public static final void trace(Object source, Object message1, Object message2,
      Object message3, Object message4, Object message5, Object message6)
  {
    defaultLogger.trace(source, message1, message2, message3, message4, message5, message6);
  }

  public static final void trace(Object source, Object message1, Object message2,
      Object message3, Object message4, Object message5, Object message6, Object message7)
  {
    defaultLogger.trace(source, message1, message2, message3, message4, message5, message6, message7);
  }

  public static final void trace(Object source, Object message1, Object message2,
      Object message3, Object message4, Object message5, Object message6, Object message7,
      Object message8)
  {
    defaultLogger.trace(source, message1, message2, message3, message4, message5, message6, message7, message8);
  }

  public static final void trace(Object source, Object message1, Object message2,
      Object message3, Object message4, Object message5, Object message6, Object message7,
      Object message8, Object message9)
  {
    defaultLogger.trace(source, message1, message2, message3, message4, message5, message6, message7, message8, message9);
  }

  public static final void trace(Object source, Object message1, Object message2,
      Object message3, Object message4, Object message5, Object message6, Object message7,
      Object message8, Object message9, Object message10)
  {
    defaultLogger.trace(source, message1, message2, message3, message4, message5, message6, message7, message8, message9, message10);
  }

  public static final void trace(Object source, String message, Exception ex)
  {
    defaultLogger.trace(source, message, ex);
  }

  public static final void trace(Object source, Object messages[])
  {
    defaultLogger.trace(source, messages);
  }

  /**
   * This is an instance method, so callers need a Log object to reach it even though it reads only
   * the static default logger.
   */
  public Handler[] getHandlers()
  {
    return defaultLogger.getHandlers();
  }
}
