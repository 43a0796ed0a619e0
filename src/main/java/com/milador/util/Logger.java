/*
 * Wraps a java.util.logging logger for one module name, adding numeric severities, trace calls and
 * attachable observers. Construction registers a default standard-error observer, and attaching
 * any other observer takes it off first. The traceOn flag caches whether any attached handler has
 * a trace level; attach and detach keep it current, and every trace overload checks it before
 * building a message. Records with an exception are logged twice, a short line at the given
 * severity and the stack trace one severity lower.
 */
package com.milador.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class Logger {
	private static final String GOBAL_MODULE = "JVM";
	private static final String GOBAL_LOGGER;
	private String module;
	private java.util.logging.Logger logger;
	private LogHandler defaultHandler;
	/**
	 * Read unsynchronized by the trace methods and isTraced, so one may briefly see a stale value
	 * while observers change.
	 */
	private boolean traceOn;

	static {
		// one global logger name per class loader
		GOBAL_LOGGER = (new StringBuffer()).append("JVM_GLOBAL_").append(Logger.class.getClassLoader().hashCode()).toString();
	}

	Logger(String module) {
		this.traceOn = false;
		this.module = module;
		if (this.module == null) {
			this.module = GOBAL_LOGGER;
		}

		// getLogger returns the same logger for the same name, so Logger objects built with one
		// module name share its handlers.
		this.logger = java.util.logging.Logger.getLogger(this.module);
		// Stops records from also reaching the root logger's handlers.
		this.logger.setUseParentHandlers(false);
		// FINER lets trace records past the logger's own filter, so only each handler's level
		// decides what is written.
		this.logger.setLevel(Level.FINER);
		this.defaultHandler = new StdErrLogObserver("JVM", 2, true);
		this.attachLogObserver(this.defaultHandler);
	}

	private static final String exceptionToString(Exception ex) {
		if (ex == null) {
			return "null";
		} else {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			ex.printStackTrace(new PrintStream(output));
			return output.toString();
		}
	}

	/**
	 * Precondition: origin is not null, since origin.getClass() would throw NullPointerException;
	 * a String is taken as the name itself.
	 */
	private static final String extractClass(Object origin) {
		Class clazz;
		if (origin instanceof Class) {
			clazz = (Class)origin;
		} else if (origin instanceof String) {
			return (String)origin;
		} else {
			clazz = origin.getClass();
		}

		return clazz.getName();
	}

	/**
	 * Joins with no separator, so {"a", null, 3} gives "anull3".
	 */
	private static final String objectsToString(Object[] objs) {
		StringBuffer buf = new StringBuffer();

		for(int i = 0; i < objs.length; ++i) {
			buf.append(objs[i] == null ? "null" : objs[i].toString());
		}

		return buf.toString();
	}

	public final synchronized void attachLogObserver(Handler handler) {
		// Adding any other observer replaces the default, so records are not written twice to
		// standard error.
		if (handler != this.defaultHandler) {
			this.detachLogObserver(this.defaultHandler);
		}

		if (CustomLogLevels.isTraceLevel(handler.getLevel())) {
			this.traceOn = true;
		}

		// Removing first keeps a handler from being registered twice when it is attached again.
		this.logger.removeHandler(handler);
		this.logger.addHandler(handler);
	}

	public synchronized void detachAllLogObservers() {
		// Done before reading the list, so the loop below sees only the remaining handlers.
		this.detachLogObserver(this.defaultHandler);
		Handler[] handlers = this.logger.getHandlers();

		for(int i = 0; i < handlers.length; ++i) {
			this.detachLogObserver(handlers[i]);
		}

	}

	public final synchronized void detachLogObserver(Handler handler) {
		int oldLen = this.logger.getHandlers().length;
		this.logger.removeHandler(handler);
		this.traceOn = false;
		Handler[] hands = this.logger.getHandlers();
		// Closes only a handler that was actually removed, so detaching one that was never
		// attached leaves it open; failures while closing are ignored.
		if (oldLen > hands.length) {
			try {
				handler.close();
			} catch (Exception var4) {
			}
		}

		// traceOn is rebuilt from the handlers still attached rather than kept from before.
		for(int i = 0; i < hands.length; ++i) {
			if (CustomLogLevels.isTraceLevel(hands[i].getLevel())) {
				this.traceOn = true;
				break;
			}
		}

	}

	public Handler[] getHandlers() {
		return this.logger.getHandlers();
	}

	public final boolean isTraced(Object origin) {
		if (!this.traceOn) {
			return false;
		} else {
			// A probe record at the trace level with the origin's class name; the answer is true
			// if any handler would accept it.
			LogRecord rec = new LogRecord(Level.FINER, "");
			rec.setSourceClassName(extractClass(origin));
			Handler[] hande = this.logger.getHandlers();

			for(int i = 0; i < hande.length; ++i) {
				if (hande[i].isLoggable(rec)) {
					return true;
				}
			}

			return false;
		}
	}

	public final void issueAlarm(String origin) {
		this.issueAlarm(origin, "");
	}

	/**
	 * origin is the message text and reason its one parameter, which a formatter may put in place
	 * of {0}.
	 */
	public final void issueAlarm(String origin, String reason) {
		this.logger.log(CustomLogLevels.ALARM, origin, reason);
	}

	public final void log(int severety, String message) {
		// Maps 0 to ALL, 1 to FINE, 2 to INFO, 3 to WARNING, 4 to SEVERE and 255 to OFF; any other
		// value, such as -1 or 5, logs nothing.
		switch(severety) {
		case 0:
			this.logger.log(Level.ALL, message);
			break;
		case 1:
			this.logger.log(Level.FINE, message);
			break;
		case 2:
			this.logger.log(Level.INFO, message);
			break;
		case 3:
			this.logger.log(Level.WARNING, message);
			break;
		case 4:
			this.logger.log(Level.SEVERE, message);
			break;
		case 255:
			this.logger.log(Level.OFF, message);
		}

	}

	/**
	 * For example logError gives a WARNING line ending in " (full stack trace at next level)" and
	 * then an INFO line with the message and the stack trace in parentheses.
	 */
	final void log(int severety, String message, Exception ex) {
		StringBuffer buf = new StringBuffer();
		buf.append(message);
		StringBuffer tmp = new StringBuffer();
		tmp.append(message.toString());
		tmp.append(" (full stack trace at next level)");
		this.log(severety, tmp.toString());
		buf.append(" (");
		buf.append(exceptionToString(ex));
		buf.append(")");
		this.log(severety - 1, buf.toString());
	}

	public final void logError(String message) {
		this.log(3, message);
	}

	public final void logError(String message, Exception ex) {
		this.log(3, message, ex);
	}

	public final void logFatal(String message) {
		this.log(4, message);
	}

	public final void logFatal(String message, Exception ex) {
		this.log(4, message, ex);
	}

	/**
	 * Severity 1 writes at FINE and logWarning's severity 2 at INFO, following the table in log.
	 */
	public final void logInformation(String message) {
		this.log(1, message);
	}

	public final void logWarning(String message) {
		this.log(2, message);
	}

	public final void logWarning(String message, Exception ex) {
		this.log(2, message, ex);
	}

	public void startTrace() {
		// Re-attaching after the path is added puts the default back if another observer had
		// removed it and re-checks its level for traceOn.
		this.defaultHandler.addTracePath("*");
		this.attachLogObserver(this.defaultHandler);
	}

	public void stopTrace() {
		this.defaultHandler.removeTracePath("*");
		// the default observer stays for errors and warnings unless another observer had taken its place
		if (this.logger.getHandlers().length > 1)
			this.detachLogObserver(this.defaultHandler);
	}

	public final void trace(Object origin, Object value1) {
		// The check comes first so no message string is built when no handler traces.
		if (this.traceOn) {
			String msg = value1 == null ? "null" : value1.toString();
			// logp records the origin's class as the source, which isTraced-style filtering by
			// class can match, and leaves the source method null.
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, Object value1, Object value2) {
		if (this.traceOn) {
			String msg = value1 == null ? "null" : value1.toString();
			msg = value2 == null ? msg + "null" : msg + value2.toString();
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, Object value1, Object value2, Object value3) {
		if (this.traceOn) {
			// From three values on, the values are joined by objectsToString with no separator
			// between them.
			String msg = objectsToString(new Object[]{value1, value2, value3});
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, Object value1, Object value2, Object value3, Object value4) {
		if (this.traceOn) {
			String msg = objectsToString(new Object[]{value1, value2, value3, value4});
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, Object value1, Object value2, Object value3, Object value4, Object value5) {
		if (this.traceOn) {
			String msg = objectsToString(new Object[]{value1, value2, value3, value4, value5});
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, Object value1, Object value2, Object value3, Object value4, Object value6, Object value7) {
		if (this.traceOn) {
			String msg = objectsToString(new Object[]{value1, value2, value3, value4, value6, value7});
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, Object value1, Object value2, Object value3, Object value4, Object value6, Object value7, Object value8) {
		if (this.traceOn) {
			String msg = objectsToString(new Object[]{value1, value2, value3, value4, value6, value7, value8});
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, Object value1, Object value2, Object value3, Object value4, Object value6, Object value7, Object value8, Object value9) {
		if (this.traceOn) {
			String msg = objectsToString(new Object[]{value1, value2, value3, value4, value6, value7, value8, value9});
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, Object value1, Object value2, Object value3, Object value4, Object value6, Object value7, Object value8, Object value9, Object value10) {
		if (this.traceOn) {
			String msg = objectsToString(new Object[]{value1, value2, value3, value4, value6, value7, value8, value9, value10});
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, Object value1, Object value2, Object value3, Object value4, Object value6, Object value7, Object value8, Object value9, Object value10, Object value11) {
		if (this.traceOn) {
			String msg = objectsToString(new Object[]{value1, value2, value3, value4, value6, value7, value8, value9, value10, value11});
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, String value1, Exception value2) {
		if (this.traceOn) {
			// The stack trace text follows the message directly, with no separator.
			String msg = value1 == null ? "null" : value1;
			msg = msg + exceptionToString(value2);
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}

	public final void trace(Object origin, Object[] value1) {
		if (this.traceOn) {
			String msg = objectsToString(value1);
			this.logger.logp(Level.FINER, extractClass(origin), (String)null, msg);
		}
	}
}
