/*
 * Registry of secure protocol drivers for six roles, the server and client sides of lookup,
 * application and inter-PLS traffic, each kept in a static HashMap keyed by SecureProtocolVersion
 * plus one default driver per role. When the class initializes, the static block runs the
 * server-side installers of the 1.0 and 2.0 protocol classes; client-side installers run lazily on
 * the first find call for their role. Install methods register a driver under its own version and
 * can make it the role's default. Find methods return the driver for a version, fall back to the
 * default, and otherwise throw UnsupportedSecureProtocolException.
 */
package com.milador.infra.core.security;

import com.milador.util.Log;

import java.util.HashMap;

public class SecureProtocolDriverFinder 
{
	/**
	 * The maps are raw and keyed by SecureProtocolVersion, so matching relies on its value-based
	 * equals and hashCode; installing for a version already present replaces the earlier driver.
	 */
	private static HashMap lookupServerProtocolDrivers = new HashMap();
	private static HashMap lookupClientProtocolDrivers = new HashMap();
	
	private static HashMap applicationServerProtocolDrivers = new HashMap();
	private static HashMap applicationClientProtocolDrivers = new HashMap();
	
	private static HashMap interPlsServerProtocolDrivers = new HashMap();
	private static HashMap interPlsClientProtocolDrivers = new HashMap();
	
	/**
	 * Each flag is set once the client installers for its role have run, so later find calls skip
	 * them; nothing resets the flags.
	 */
	private static boolean lookupClientProtocolsLoaded = false;
	private static boolean applicationClientProtocolsLoaded = false;
	private static boolean interPlsClientProtocolsLoaded = false;
	
	/**
	 * Fallback drivers used when no map entry matches the requested version; only an install call
	 * with replaceDefault true assigns them, so each stays null until then.
	 */
	private static LookupServerProtocolDriver defaultLookupServerProtocolDriver = null;
	private static LookupClientProtocolDriver defaultLookupClientProtocolDriver = null;
	
	private static InterPlsServerProtocolDriver defaultInterPlsServerProtocolDriver = null;
	private static InterPlsClientProtocolDriver defaultInterPlsClientProtocolDriver = null;
	
	private static ApplicationServerProtocolDriver defaultApplicationServerProtocolDriver = null;	
	private static ApplicationClientProtocolDriver defaultApplicationClientProtocolDriver = null;	
	
	static {
		// Install the 1.0 protocol for all server sides
		com.milador.infra.core.security.security_1_0.SecureProtocol.installApplicationServer (true);
		// This block runs on class initialization, so any find call comes after these server
		// installers; the 1.0 lookup and application installers get true, and their 2.0
		// counterparts get false.
		com.milador.infra.core.security.security_1_0.SecureProtocol.installLookupServer (true);
		
		// Install the 2.0 protocol for all server sides
		com.milador.infra.core.security.security_2_0.SecureProtocol.installApplicationServer (false);
		com.milador.infra.core.security.security_2_0.SecureProtocol.installLookupServer (false);
		// Inter-PLS has only a 2.0 installer, and it receives true.
		com.milador.infra.core.security.security_2_0.SecureProtocol.installInterPlsServer (true);
	}
	
	/**
	 * Reruns the lookup-server installers from the static block; calling this method initializes
	 * the class first, so the static block has already run by then.
	 */
	public static void loadLookupServerProtocol () {
		// Install the 1.0 protocol for the lookup server side
		com.milador.infra.core.security.security_1_0.SecureProtocol.installLookupServer (true);
		
		// Install the 2.0 protocol for the lookup server side
		com.milador.infra.core.security.security_2_0.SecureProtocol.installLookupServer (false);
	}// loadLookupServerProtocol
	
	/**
	 * Same rerun for the application-server installers, again with true for 1.0 and false for 2.0.
	 */
	public static void loadApplicationServerProtocol () {
		// Install the 1.0 protocol for the application server side
		com.milador.infra.core.security.security_1_0.SecureProtocol.installApplicationServer (true);
		
		// Install the 2.0 protocol for the application server side
		com.milador.infra.core.security.security_2_0.SecureProtocol.installApplicationServer (false);
	}// loadApplicationServerProtocol
	
	/**
	 * Reruns only the 2.0 inter-PLS installer, passing true as the static block does.
	 */
	public static void loadInterPlsServerProtocol () {
		// Install the 2.0 protocol for the inter-PLS server side
		com.milador.infra.core.security.security_2_0.SecureProtocol.installInterPlsServer (true);
	}// loadInterPlsServerProtocol
	
	/**
	 * Example: with entries for 1.0 and 2.0 and a default set, a request for 3.0 finds no entry,
	 * logs a warning and gets the default; with no default set, it logs an error and throws.
	 */
	public static LookupServerProtocolDriver findLookupServerProtocolDriver (SecureProtocolVersion version)
		throws
			UnsupportedSecureProtocolException {

		// A version read from a stream matches an installed driver whenever its two bytes are
		// equal, even if it is a separate instance.
		LookupServerProtocolDriver driver = (LookupServerProtocolDriver)lookupServerProtocolDrivers.get (version);

		if (driver == null) {
			Log.logWarning ("Secure Protocol: No explicit driver for secure protocol version '" + version + "' found");
			driver = defaultLookupServerProtocolDriver;
		}
		if (driver == null) {
			Log.logError ("Secure protocol: No explicit driver for secure protocol version '" +
			 version + "' and no default driver installed");

			throw (new UnsupportedSecureProtocolException (version));
		}
		
		return (driver);
	}// findLookupServerProtocolDriver
	
	/**
	 * Same two-step resolution as the lookup-server finder, over the application-server map and
	 * default.
	 */
	public static ApplicationServerProtocolDriver findApplicationServerProtocolDriver (SecureProtocolVersion version)
		throws
			UnsupportedSecureProtocolException {

		ApplicationServerProtocolDriver driver = (ApplicationServerProtocolDriver)applicationServerProtocolDrivers.get (version);

		if (driver == null) {
			Log.logWarning ("Secure Protocol: No explicit driver for secure protocol version '" + version + "' found");
			driver = defaultApplicationServerProtocolDriver;
		}
		if (driver == null) {
			Log.logError ("Secure protocol: No explicit driver for secure protocol version '" +
			 version + "' and no default driver installed");

			throw (new UnsupportedSecureProtocolException (version));
		}
		
		return (driver);
	}// findApplicationServerProtocolDriver
	
	/**
	 * Same two-step resolution, over the inter-PLS server map and default.
	 */
	public static InterPlsServerProtocolDriver findInterPlsServerProtocolDriver (SecureProtocolVersion version)
		throws
			UnsupportedSecureProtocolException {

		InterPlsServerProtocolDriver driver = (InterPlsServerProtocolDriver)interPlsServerProtocolDrivers.get (version);

		if (driver == null) {
			Log.logWarning ("Secure Protocol: No explicit driver for secure protocol version '" + version + "' found");
			driver = defaultInterPlsServerProtocolDriver;
		}
		if (driver == null) {
			Log.logError ("Secure protocol: No explicit driver for secure protocol version '" +
			 version + "' and no default driver installed");

			throw (new UnsupportedSecureProtocolException (version));
		}
		
		return (driver);
	}// findInterPlsServerProtocolDriver
	
	/**
	 * Unlike the server finders, this first runs the lookup-client installers, once per class
	 * lifetime.
	 */
	public static LookupClientProtocolDriver findLookupClientProtocolDriver (SecureProtocolVersion version)
		throws
			UnsupportedSecureProtocolException {

		// Each installer's argument says whether no lookup-client default exists yet, and it is
		// evaluated when that installer is called; if the 1.0 installer sets a default, the 2.0
		// installer receives false.
		if (!lookupClientProtocolsLoaded) {
			// Install the 1.0 protocol for all client sides
			com.milador.infra.core.security.security_1_0.SecureProtocol.installLookupClient (defaultLookupClientProtocolDriver == null);
		
			// Install the 2.0 protocol for all client sides
			com.milador.infra.core.security.security_2_0.SecureProtocol.installLookupClient (defaultLookupClientProtocolDriver == null);
		
			// Set only after both installers return, so if one throws, the flag stays false and
			// the next call runs them again.
			lookupClientProtocolsLoaded = true;
		}

		// From here on, resolution matches the server side: version entry, else default, else
		// exception.
		LookupClientProtocolDriver driver = (LookupClientProtocolDriver)lookupClientProtocolDrivers.get (version);

		if (driver == null) {
			Log.logWarning ("Secure protocol: No explicit driver for secure protocol version '" + version + "' found");
			driver = defaultLookupClientProtocolDriver;
		}
		if (driver == null) {
			Log.logError ("Secure protocol: No explicit driver for secure protocol version '" +
			 version + "' and no default driver installed");

			throw (new UnsupportedSecureProtocolException (version));
		}
		
		return (driver);
	}// findLookupClientProtocolDriver
	
	/**
	 * Same once-only installer step and fallback as the lookup-client finder, for the
	 * application-client role.
	 */
	public static ApplicationClientProtocolDriver findApplicationClientProtocolDriver (SecureProtocolVersion version)
		throws
			UnsupportedSecureProtocolException {

		if (!applicationClientProtocolsLoaded) {
			// Install the 1.0 protocol for all client sides
			com.milador.infra.core.security.security_1_0.SecureProtocol.installApplicationClient (defaultApplicationClientProtocolDriver == null);
		
			// Install the 2.0 protocol for all client sides
			com.milador.infra.core.security.security_2_0.SecureProtocol.installApplicationClient (defaultApplicationClientProtocolDriver == null);
		
			applicationClientProtocolsLoaded = true;
		}

		ApplicationClientProtocolDriver driver = (ApplicationClientProtocolDriver)applicationClientProtocolDrivers.get (version);

		if (driver == null) {
			Log.logWarning ("Secure protocol: No explicit driver for secure protocol version '" + version + "' found");
			driver = defaultApplicationClientProtocolDriver;
		}
		if (driver == null) {
			Log.logError ("Secure protocol: No explicit driver for secure protocol version '" +
			 version + "' and no default driver installed");

			throw (new UnsupportedSecureProtocolException (version));
		}
		
		return (driver);
	}// findApplicationClientProtocolDriver
	
	public static InterPlsClientProtocolDriver findInterPlsClientProtocolDriver (SecureProtocolVersion version)
		throws
			UnsupportedSecureProtocolException {

		// Inter-PLS clients have only a 2.0 installer to run.
		if (!interPlsClientProtocolsLoaded) {
			// Install the 2.0 protocol for all client sides
			com.milador.infra.core.security.security_2_0.SecureProtocol.installInterPlsClient (defaultInterPlsClientProtocolDriver == null);
		
			interPlsClientProtocolsLoaded = true;
		}

		InterPlsClientProtocolDriver driver = (InterPlsClientProtocolDriver)interPlsClientProtocolDrivers.get (version);

		if (driver == null) {
			Log.logWarning ("Secure protocol: No explicit driver for secure protocol version '" + version + "' found");
			driver = defaultInterPlsClientProtocolDriver;
		}
		if (driver == null) {
			Log.logError ("Secure protocol: No explicit driver for secure protocol version '" +
			 version + "' and no default driver installed");

			throw (new UnsupportedSecureProtocolException (version));
		}
		
		return (driver);
	}// findInterPlsClientProtocolDriver
	
	/**
	 * All install methods are synchronized on the class, so concurrent installs cannot interleave
	 * the map update and the default assignment; the find methods are not synchronized.
	 */
	public synchronized static void installLookupServerProtocolDriver (LookupServerProtocolDriver driver, boolean replaceDefault) {
		// The key is the driver's own getVersion. A second driver with the same version replaces
		// the first in the map, but if the first was the default, it stays the default unless
		// replaceDefault is true.
		lookupServerProtocolDrivers.put (driver.getVersion (), driver);
		
		// Example: installing a 1.0 driver with true and then a 2.0 driver with false leaves the
		// 1.0 driver as the fallback for unknown versions.
		if (replaceDefault) {
			defaultLookupServerProtocolDriver = driver;
		}
		Log.logInformation ("Installed lookup server protocol driver for secure protocol version " + driver.getVersion ());
	}// installLookupServerProtocolDriver
	
	/**
	 * Same registration as the lookup-server install, for the inter-PLS server map and default.
	 */
	public synchronized static void installInterPlsServerProtocolDriver (InterPlsServerProtocolDriver driver, boolean replaceDefault) {
		interPlsServerProtocolDrivers.put (driver.getVersion (), driver);
		
		if (replaceDefault) {
			defaultInterPlsServerProtocolDriver = driver;
		}
		Log.logInformation ("Installed inter-PLS server protocol driver for secure protocol version " + driver.getVersion ());
	}// installInterPlsServerProtocolDriver
	
	/**
	 * Same registration, for the application-server map and default.
	 */
	public synchronized static void installApplicationServerProtocolDriver (ApplicationServerProtocolDriver driver, boolean replaceDefault) {
		applicationServerProtocolDrivers.put (driver.getVersion (), driver);
		
		if (replaceDefault) {
			defaultApplicationServerProtocolDriver = driver;
		}
		Log.logInformation ("Installed application server protocol driver for secure protocol version " + driver.getVersion ());
	}// installApplicationServerProtocolDriver
	
	/**
	 * Same registration, for the lookup-client map and default.
	 */
	public synchronized static void installLookupClientProtocolDriver (LookupClientProtocolDriver driver, boolean replaceDefault) {
		lookupClientProtocolDrivers.put (driver.getVersion (), driver);
		
		if (replaceDefault) {
			defaultLookupClientProtocolDriver = driver;
		}
		Log.logInformation ("Installed lookup client protocol driver for secure protocol version " + driver.getVersion ());
	}// installLookupClientProtocolDriver
	
	/**
	 * Same registration, for the application-client map and default.
	 */
	public synchronized static void installApplicationClientProtocolDriver (ApplicationClientProtocolDriver driver, boolean replaceDefault) {
		applicationClientProtocolDrivers.put (driver.getVersion (), driver);
		
		if (replaceDefault) {
			defaultApplicationClientProtocolDriver = driver;
		}
		Log.logInformation ("Installed application client protocol driver for secure protocol version " + driver.getVersion ());
	}// installApplicationClientProtocolDriver
	
	/**
	 * Same registration, for the inter-PLS client map and default.
	 */
	public synchronized static void installInterPlsClientProtocolDriver (InterPlsClientProtocolDriver driver, boolean replaceDefault) {
		interPlsClientProtocolDrivers.put (driver.getVersion (), driver);
		
		if (replaceDefault) {
			defaultInterPlsClientProtocolDriver = driver;
		}
		Log.logInformation ("Installed inter-PLS client protocol driver for secure protocol version " + driver.getVersion ());
	}// installInterPlsClientProtocolDriver
  
}// SecureProtocolDriverFinder
