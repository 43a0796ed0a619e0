/*
 * Wraps a java.util.logging Handler so that several LogHandler objects can share one underlying
 * output while each keeps its own level and trace-path filter. The constructor installs this
 * object as the handler's filter and sets a DefaultLogFormatter on it. share creates siblings that
 * reuse the handler and a one-element counter array, and close shuts the handler only when the
 * last sibling closes. publish locks the handler and swaps in the calling sibling as the filter,
 * so the handler's check runs that sibling's isLoggable, then restores the previous filter.
 */
package com.milador.util;

import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LogHandler extends Handler implements Filter
{
  private final Vector  //Paths to be traced
     includedTracePaths;                         
  private final Vector  //Paths to be ignored when tracing
     excludedTracePaths;
     
  private String 	//Name of log source                      
     moduleName,                                              
                //Type of handler
                type,					 
                //Target of handler
                target;				 
  
  private Handler handler;
  
  /**
   * A one-element array, so every sibling holds the same counter by reference. It is changed only
   * while the shared handler's lock is held.
   */
  private int[]	 //Number of LogHandlers sharing the handler
	  shareCount;   
  
  private Locale logLocale;
  
  /**
   * The level to return to once all trace paths are removed. addTracePath lowers the level to
   * FINER through super.setLevel so that this value is not overwritten.
   */
  private Level originalLevel;

  /**
   * The trace path lists are copied into new vectors, so a sibling starts with the same paths but
   * changes them independently; the handler and the counter are shared.
   */
  private LogHandler(LogHandler logHandler)
  {
    includedTracePaths = new Vector();
    excludedTracePaths = new Vector();
    moduleName         = logHandler.getModuleName();
    type               = logHandler.getType();
    target             = logHandler.getTarget();
    handler            = logHandler.getSharedHandler();
    shareCount         = logHandler.getShareCount();
    includedTracePaths.addAll(logHandler.getInclTracePaths());
    excludedTracePaths.addAll(logHandler.getExclTracePaths());
    setLevel(logHandler.getLevel());
    synchronized(handler)
    {
      shareCount[0]++;
    }
  }

  public LogHandler(String moduleName, String type, String target, Locale logLocale, boolean noHeadAndTail, int level, Handler handler)
  {
    includedTracePaths = new Vector();
    excludedTracePaths = new Vector();
    this.moduleName    = moduleName;
    this.type          = type;
    this.target        = target;
    this.logLocale 	   = logLocale;
    
    this.handler = handler;
    
    this.handler.setFilter(this);
    // The inner handler admits FINER and above, leaving the narrower decisions to this object's
    // level and isLoggable.
    this.handler.setLevel(Level.FINER);

    originalLevel = CustomLogLevels.milador2Java(level);
    setLevel(originalLevel);

    DefaultLogFormatter formatter = new DefaultLogFormatter(moduleName, false, logLocale);

    if (noHeadAndTail)
    	formatter.setNoHeadAndTail();
    
    this.handler.setFormatter(formatter);
    // Encoding failures are swallowed, so construction still succeeds and the handler keeps its
    // existing encoding.
    try
    {
      //Always operate in UTF-8
      getSharedHandler().setEncoding("UTF-8");
    }
    catch(Exception ignore) {}
    
    // The count starts at zero, and the increment below makes it one for this first owner.
    shareCount = new int[] {
      0
    };

    synchronized(handler)
    {
      shareCount[0]++;
    }
  }

  private String flatten(Vector vector)
  {
    StringBuffer sb = new StringBuffer();
    for(Iterator iterator = vector.iterator(); iterator.hasNext();)
    {
      if(sb.length() > 0)
        sb.append(";");
      sb.append(iterator.next().toString());
    }

    return sb.toString();
  }

  /**
   * s1 is the pattern and s the candidate. An exact match or a plain "*" matches, and a pattern
   * longer than s never matches. A pattern ending in "*" compares all but its last two characters
   * with s's prefix of the same length: "com.foo.*" (length 9) matches "com.foo.Bar" because both
   * start with "com.foo".
   */
  private static final boolean isSubSet(String s, String s1)
  {
    if(s1.equals(s))
      return true;
    if(s1.length() > s.length())
      return false;
    if(s1.equals("*"))
      return true;
    if(s1.endsWith("*"))
      return s1.substring(0, s1.length() - 2).equals(s.substring(0, s1.length() - 2));
    else
      return false;
  }

  private static final boolean subSetOfAny(String s, Vector vector)
  {
    for(int j = 0; j < vector.size(); j++)
      if(isSubSet(s, (String)vector.elementAt(j)))
        return true;

    return false;
  }

  private final boolean subSetOfExcluded(String traceItem)
  { 
    return subSetOfAny(traceItem, excludedTracePaths);
  }

  private final boolean subSetOfIncluded(String traceItem)
  { 
    return subSetOfAny(traceItem, includedTracePaths);
  }

  public final void addTracePath(String traceItem)
  {
    super.setLevel(Level.FINER);
    
    // Several paths may be given at once, separated by ";".
    for(StringTokenizer tokenizer = new StringTokenizer(traceItem, ";"); tokenizer.hasMoreTokens();)
    {
      String tok = tokenizer.nextToken();
      Iterator i = excludedTracePaths.iterator();
      // A path not yet covered by an include replaces any narrower includes it covers and is then
      // added. A path already covered only clears the excludes it covers: with "com.*" included
      // and "com.foo.bar.X" excluded, adding "com.foo.*" removes that exclusion.
      if(!subSetOfIncluded(tok))
      {
        Iterator j = includedTracePaths.iterator();
        while(j.hasNext())
          if(isSubSet((String)j.next(), tok))
            j.remove();

        includedTracePaths.add(tok);
      } else
      {
        while(i.hasNext()) 
          if(isSubSet((String)i.next(), tok))
            i.remove();
      }
    }
  }

  public void close()
    throws SecurityException
  {
    synchronized(handler)
    {
      // The decrement happens under the lock, so whichever sibling takes the count to zero is the
      // one that closes the handler.
      shareCount[0]--;
      if(shareCount[0] == 0)
        handler.close();      
    }
  }

  public void flush()
  {
    synchronized(handler)
    {	
      handler.flush();
    }
  }

  /**
   * Returns the live vector, not a copy; the copy constructor reads it from here.
   */
  Vector getExclTracePaths()
  {
    return excludedTracePaths;
  }

  /**
   * The paths are joined with ";" in insertion order, the same separator that addTracePath
   * accepts.
   */
  public String getExcludedTracePaths()
  {
    return flatten(excludedTracePaths);
  }

  Vector getInclTracePaths()
  {
    return includedTracePaths;
  }

  public String getIncludedTracePaths()
  {
    return flatten(includedTracePaths);
  }

  Locale getLogLocale()
  {
    return logLocale;
  }

  public String getModuleName()
  {
    return moduleName;
  }

  public int[] getShareCount()
  {
    return shareCount;
  }

  public Handler getSharedHandler()
  {
    return handler;
  }

  public String getTarget()
  {
    return target;
  }

  public String getType()
  {
    return type;
  }

  public boolean isLoggable(LogRecord logRecord)
  {
	boolean loggable = super.isLoggable(logRecord);
	
	// Alarm-level records are never written through this handler, whatever its level.
	if (!loggable || logRecord.getLevel().intValue() == CustomLogLevels.ALARM.intValue())
	  return false;
    
    // Filter trace messages according to their source class
    if (logRecord.getLevel().intValue() == Level.FINER.intValue())
    {
      // A class that matches both lists is dropped, since excludes hold narrower paths inside
      // includes.
      return subSetOfIncluded(logRecord.getSourceClassName())
        && !subSetOfExcluded(logRecord.getSourceClassName());
    }
    
    return true;
  }

  public void publish(LogRecord logRecord)
  { 
    // Locking the shared handler serialises publishes from all siblings, so one sibling's filter
    // cannot be in place while another sibling's record is checked.
    synchronized(handler)
    {
      Filter previousFilter = handler.getFilter();
      handler.setFilter(this);
      try
      {
        handler.publish(logRecord);
      }
      finally
      {
        // The filter is restored in finally, so an exception from publish cannot leave this
        // sibling's filter installed.
        handler.setFilter(previousFilter);
      }
    }
  }

  public final void removeTracePath(String traceItem)
  {
    for(StringTokenizer tokenizer = new StringTokenizer(traceItem, ";"); tokenizer.hasMoreTokens();)
    {
      String tok = tokenizer.nextToken();
      // Only an exact included entry is removed outright, together with the excludes beneath it. A
      // narrower path inside an include is added as an exclusion instead, unless it is already
      // excluded.
      if(includedTracePaths.contains(tok))
      {
        includedTracePaths.remove(tok);
        Iterator i = excludedTracePaths.iterator();
        while(i.hasNext()) 
          if(isSubSet((String)i.next(), tok))
            i.remove();
      } else
      if(subSetOfIncluded(tok) && !subSetOfExcluded(tok))
        excludedTracePaths.add(tok);
    }

    // With no includes left, the level goes back to what it was before tracing started.
    if(includedTracePaths.size() == 0)
         super.setLevel(this.originalLevel);
  }

  public void setLevel(Level level)
    throws SecurityException
  {
    // Any explicitly set level becomes the level restored after tracing ends.
    originalLevel = level;
    super.setLevel(level);
  }

  public LogHandler share()
  {
    return new LogHandler(this);
  }

  public String toString()
  {
    // For example, this yields "LogHandler - share (2) of object '…'", where the number is the
    // current shared count.
    return (new StringBuffer("LogHandler - share (")).append(shareCount[0]).append(") of object '").append(getSharedHandler().toString()).append("'").toString();
  }
  
  public void traceThreads(boolean traceThreads)
  {
	  // This replaces the inner handler's formatter, which all siblings share, so the setting
	  // applies to every sibling.
	  handler.setFormatter(new DefaultLogFormatter(moduleName, traceThreads, getLogLocale()));
  }
  

}
