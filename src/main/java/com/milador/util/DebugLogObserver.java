package com.milador.util;

/**
 * A StdErrLogObserver that observes every severity level.
 */

public class DebugLogObserver extends StdErrLogObserver {
	
	/**
	 * If this debugLogger is used for multiple applications, it should be initialized with the application name.
	 */
	public DebugLogObserver(String applicationName) {
		// 0 is the lowest Milador severity, which milador2Java maps to Level.ALL.
		super(applicationName, 0);
	}
}
