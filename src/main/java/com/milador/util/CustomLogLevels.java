/*
 * Converts between java.util.logging levels and a numeric severity scale from 0 to 4, and defines
 * an ALARM level just above SEVERE. The class methods compare levels by their int values.
 */
package com.milador.util;

import java.util.logging.Level;

public class CustomLogLevels extends Level
{
  /**
   * SEVERE is 1000, so ALARM is 1001.
   */
  public static final Level ALARM =
  	new CustomLogLevels("ALARM", Level.SEVERE.intValue() + 1);

  public CustomLogLevels(String name, int value) {
  	super(name, value);
  }

  /**
   * Maps 0 to 4 to ALL, FINE, INFO, WARNING and SEVERE. Any other value, such as -1 or 255, gives
   * OFF.
   */
  public static final Level milador2Java(int severity) {
	  switch (severity) {
			case 0:
				return Level.ALL;
			case 1:
				return Level.FINE;
			case 2:
				return Level.INFO;
			case 3:
				return Level.WARNING;
			case 4:
				return Level.SEVERE;
			default:
					return Level.OFF;
		}
	}

  public static final boolean isAlarmLevel(Level level) {
  	return level.intValue() == CustomLogLevels.ALARM.intValue();
		}

	/**
	 * Covers FINE (500) to SEVERE (1000) inclusive, so CONFIG (700) counts but ALARM (1001) does
	 * not.
	 */
	public static final boolean isLogLevel(Level level) {
		return level.intValue() >= Level.FINE.intValue() &&
					 level.intValue() <= Level.SEVERE.intValue();
		}

	/**
	 * FINER is 400, so FINER, FINEST and ALL match.
	 */
	public static final boolean isTraceLevel(Level level) {
		return level.intValue() <= Level.FINER.intValue();
		}

	/**
	 * Reverses milador2Java for its five levels. CONFIG, FINER, OFF or ALARM give 255, which
	 * milador2Java maps back to OFF.
	 */
	public static final int java2Milador(Level level) {
		if (level.intValue() == Level.ALL.intValue()) {
			return 0;
		}
		else if (level.intValue() == Level.FINE.intValue()) {
			return 1;
		}
		else if (level.intValue() == Level.INFO.intValue()) {
			return 2;
		}
		else if (level.intValue() == Level.WARNING.intValue()) {
			return 3;
		}
		else if (level.intValue() == Level.SEVERE.intValue()) {
			return 4;
		}

		return 255;
	}
}
