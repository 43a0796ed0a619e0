/*
 * Turns java.util.logging records into one-line text entries, each stamped with the time of
 * formatting. format sorts the record's level through CustomLogLevels and passes it to one of
 * three private builders for trace, log or alarm lines, which share getTimeString and the line
 * separator CR. getHead and getTail frame the output with the module name unless setNoHeadAndTail
 * has switched them off.
 */
package com.milador.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class DefaultLogFormatter extends Formatter  
{
	/**
	 * Formats the date part in SHORT style and the time part in MEDIUM style for the locale given
	 * at construction.
	 */
	private final DateFormat dateformat;
	private final String 	 module;
	
	/**
	 * When true, trace lines add the name of the thread running format, in square brackets.
	 */
	private boolean		traceThreads;
	
	/**
	 * Indexed by the mapped severity; the last entry catches every out-of-range value.
	 */
	private static final String[] logLevelLables =
	{
		"ALL  ", "INFO ", "WARN ", "ERROR", "CRIT ", "?????"	
	}; 
	
	private static final String CR = System.getProperty("line.separator");
	
	
	public DefaultLogFormatter(String module, boolean traceThreads)
	{
		this(module, traceThreads, new Locale("swSE"));
	}
	
	public DefaultLogFormatter(String module, boolean traceThreads, Locale locale)
	{
		this.dateformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
		this.module = module;	
		this.traceThreads = traceThreads;
	}
	
	private final String formatAlarm(String module, String text)
	{
		return new StringBuffer()
			.append(getTimeString())
			.append(" ALARM ")
			.append(text)
			.append(CR)
			.toString();
	}
	
	private final String formatLog(String module, int severity, String text)
	{	
		return new StringBuffer()
			.append(getTimeString())
			.append(" ")
			.append(getLogLevelLabel(severity))
			.append(" ")
			.append(text)
			.append(CR)
			.toString();
	}	
	
	/**
	 * The label is the class name for a Class or other object, the text itself for a String, and
	 * "unknown source" for null; format passes the record's source class name, a String or null.
	 */
	private final String formatTrace(String module, Object source, String text, Thread thread)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getTimeString());
		sb.append(" DEBUG (");
		String s;
		if(source == null)
			s = "unknown source";
		else
		if(source instanceof Class)
		{
			Class class1 = (Class)source;
			s = class1.getName();
		} else
		if(source instanceof String)
			s = (String)source;
		else
		{
			Class class2 = source.getClass();
			s = class2.getName();
		}
		sb.append(s);
		sb.append(") ");
		if(thread != null)
		{
			sb.append("[");
			sb.append(thread.getName());
			sb.append("] ");
		}
		sb.append(text);
		sb.append(CR);
		
		return sb.toString();
	}	
	
	/**
	 * Clamps the index, so a severity of 7 or -1 becomes 5 and yields "?????".
	 */
	private final String getLogLevelLabel(int severity)
	{
		if(severity >= logLevelLables.length || severity < 0)
			severity = logLevelLables.length - 1;	 
		
		return logLevelLables[severity];
	}
	
	/**
	 * Uses the current time, not the record's own timestamp.
	 */
	private final String getTimeString()
	{
		return dateformat.format(new Date());
	}
	
	public String format(LogRecord logRecord)
	{
		final Level level = logRecord.getLevel();
		final String 	  module = logRecord.getLoggerName();
		if(CustomLogLevels.isTraceLevel(level))
		{
			Thread thread = traceThreads ? Thread.currentThread() : null;
			return formatTrace(module, logRecord.getSourceClassName(), formatMessage(logRecord), thread);
		} else
		if(CustomLogLevels.isLogLevel(level))
			return formatLog(module, CustomLogLevels.java2Milador(level), formatMessage(logRecord));
		else
		if(CustomLogLevels.isAlarmLevel(level))
			return formatAlarm(module, formatMessage(logRecord));
		else
			return new StringBuffer().append("Unkown log level: ").append(formatMessage(logRecord)).toString();
	}
	public String getHead(Handler handler)
	{
		if(noHeadAndTail)
			return "";
		else
			return new StringBuffer()
				.append(module)
				.append(": log started ")
				.append(getTimeString())
				.append(CR)
				.toString();
	}
	public String getTail(Handler handler)
	{
		if(noHeadAndTail)
			return "";
		else
			return new StringBuffer()
				.append(module)
				.append(": log stopped ")
				.append(getTimeString())
				.append(CR)
				.toString();
	}
	/**
	 * Only affects head and tail text requested after this call.
	 */
	protected void setNoHeadAndTail()
	{
		noHeadAndTail = true;
	}
	private boolean noHeadAndTail;
}
