package com.milador.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Parses options that start with "-" or "/" against the defined options. All aliases of one
 * definition share a single LookupData.
 */
public class ArgManager {
	/**
	 * The different start strings thats can be used for identifying
	 * a command line option.
	 */
	static public final String[] startStrings = new String[] {"-", "/"};
	/**
	 * Maps each alias to its LookupData. Redefining an alias replaces this mapping, while the
	 * vector keeps both definitions.
	 */
	private HashMap lookupDataMap = new HashMap();
	/**
	 * Definition order, used for the help listing and the mandatory check.
	 */
	private Vector lookupDataVector = new Vector();
	private EmptyLookupData helpLookup = null;
	private boolean systemShutdownOnError = true;
	private String appDescription = null;
	private boolean ignoreUnknownArgs = false;
	private boolean omitWarningForUnknowns = false;

	/**
	 * Constructs an ArgManager object with the default behaviour of exiting
	 * the system on error.
	 */
	public ArgManager() {
		// Defined first, so help is listed first. It takes no value and is not mandatory.
		helpLookup = new EmptyLookupData(new String[] {"?", "h", "help"},
													"Shows this option list",
													false);
		defineArg(helpLookup);
	}

	/**
	 * Use this constructor in order to specify if the class should exit the
	 * system after showing the option help.
	 * @param showHelpAndExitOnFailure If true, the class will exit the system
	 * after showing the option help, which is the default behaviour of the
	 * nullary constructor.
	 */
	public ArgManager(boolean showHelpAndExitOnFailure) {
		// this() must run first so the help option exists. Only the exit behaviour differs.
		this();
		this.systemShutdownOnError = showHelpAndExitOnFailure;
	}

	 /**
	  * Every public defineArg overload ends here.
	  */
	 private void defineArg(LookupData lookup) {
		 String[] options = lookup.getOptions();
		 lookupDataVector.add(lookup);
		 for (int i = 0; i < options.length; i++) {
			 lookupDataMap.put(options[i], lookup);
		 }
	 }

	 static void main(String[] args) {
		 ArgManager manager = new ArgManager();
		 // Unknown options are skipped, but warnings are still printed.
		 manager.setIgnoreUnknownArgs(true, false);
		 manager.setAppDescription("This application does not do anything\nremotly useful but testing the ArgManager");
		 manager.defineArg(new String[]{"u", "user"},
											"",
											"The database logon user id",
											false);
		manager.defineArg(new String[]{"p", "password"},
											"",
											"The database logon password",
											false);
		manager.defineArg(new String[]{"timeout"},
											1000L,
											"Timeout value",
											false);
		manager.defineArg(new String[]{"trace"},
											"If set trace is enabled",
											false);
		 manager.apply(args);
		 try {
			 System.out.println("user: " + manager.stringValue("user"));
			 System.out.println("password: " + manager.stringValue("password"));
			 System.out.println("timeout: " + manager.longValue("timeout"));
			 System.out.println("trace: " + (manager.isOptionUsed("trace") ? "yes" : "no"));
		 }
		 catch (MiladorException e) {
		 }
	 }

	 private void printHelp() {

		 // The description is printed only when non-empty.
		 if (appDescription != null && appDescription.length() > 0) {
			 System.out.println("\n" + appDescription + "\n");
		 }

		 System.out.println("Valid options are:");
		 for (Iterator it = lookupDataVector.iterator(); it.hasNext();) {
			 LookupData lookup = (LookupData) it.next();
			 System.out.print(lookup.toString());
		 }
		 // Exits with status 1 even after an explicit help request. In that case apply never
		 // returns false to its caller.
		 if (systemShutdownOnError) {
			 System.out.println("Terminating application.");
			 System.exit(1);
		 }
	 }

	 /**
	  * Applies the command line arguments on the manager, performing syntactic
	  * verifications of the supplied arguments.
         * If this method returns false, it indicates errors in the supplied
	 * arguments, and this method should not be called again until the manager
	 * has been re-instanciated.
	  * @return True if the supplied arguments was valid, and false if errors
	  * were encountered. In the latter case the system will exit, unless the
	  * manager was constructed with ArgManager(boolean) and the parameter set
	  * to false.
	  */
	 public boolean apply(String[] args) {
		// Each pass consumes one argument (a flag) or two (an option and its value).
		int i = 0;
		while (i < args.length) {
			int startStringIndex = 0;

			// Finds the first matching prefix; "-" is tested before "/".
			while (startStringIndex < startStrings.length &&
						!args[i].startsWith(startStrings[startStringIndex])) {
				startStringIndex++;
			}
			/*
			 * If no start string was found, the argument is invalid.
			 */
			if (startStringIndex >= startStrings.length) {
				System.out.println("Invalid option '" + args[i] + "'.");
				printHelp();
				return false;
			}

			/*
			 * If we get here, we have a valid option
			 */

			/*
			 * Fetch the option string by cutting the start string and see if
			 * we can find an offset in the lookup map vector that contains the
			 * option string.
			 */
			String tmpArg = args[i].substring(startStrings[startStringIndex].length());

			/*
			 * Fetch the option data of the Vector.
			 */
			LookupData data = (LookupData)lookupDataMap.get(tmpArg);
			// Not a defined alias; "-u" and "/u" both look up "u".
			if (data == null) {

				if (ignoreUnknownArgs) {
					if (!omitWarningForUnknowns) {
						System.out.println("Ignoring unknown option '" + args[i] + "'.");
					}
					i++;
					// A following argument with no prefix is taken as the unknown option's value
					// and skipped. "-x 5 -u bob" skips "-x" and "5". A value such as "-5" looks
					// like an option and is not skipped.
					if (i < args.length) {
						/* If items remain, check whether the next item is an
						** argument of the unknown option and skip it too.
						*/
						startStringIndex = 0;
						while (startStringIndex < startStrings.length &&
									!args[i].startsWith(startStrings[startStringIndex])) {
							startStringIndex++;
						}
						if (startStringIndex >= startStrings.length) {
							if (!omitWarningForUnknowns) {
								System.out.println("Ignoring argument '" + args[i] + "' of unknown option '" + args[i-1] + "'.");
							}
							i++;
						}
					}
					// Skips the error path below.
					continue;
				}
				System.out.println("Invalid option '" + args[i] + "'.");
				printHelp();
				return false;
			}

			/*
			 * Check if the found option is our help option.
			 */
			if (data == helpLookup) {
				// Stops at once; any remaining arguments are not processed.
				printHelp();
				return false;
			}

			/*
			 * Check if this founded option is an option without value.
			 */
			if (!data.mustHaveValue()) {
				// Value-less options only record that they were present. The next argument is
				// parsed as a new option.
				data.setSet();
				i++;
				continue;
			}

			/*
			 * If we got here, we have an option that should have a value. Let
			 * us try to fetch it and call the attached function.
			 */
			i++;
			// A value option was the last argument.
			if (i >= args.length) {
				System.out.println("Missing value for option '" + args[i - 1] + "'.");
				printHelp();
				return false;
			}
			else {
				// The next argument is taken verbatim even if it has a prefix, so "-u -p" sets
				// user to "-p".
				if (!data.setValue(args[i])) {
					/*
					 * The value is incorrect. Break and show help.
					 */
					printHelp();
					return false;
				}
				else {
					// Marked set only after the value parsed, so a failed value leaves the option
					// unset.
					data.setSet();
					i++;
				}
			}
		}

		/*
		 * Verify that all "must have" values where set!
		 */
		for (Iterator it = lookupDataVector.iterator(); it.hasNext();) {
			// Runs after all arguments are read. Each definition is checked once, however many
			// aliases it has.
			LookupData lookup = (LookupData) it.next();
			if (!lookup.isValid()) {
				System.out.println("Missing mandatory option '" +
											 lookup.getOptionStr() + "'.");
				printHelp();
				return false;
			}
		}
		return true;
	 }

	 /**
	  * Defines a new option taking a double value.
	  * @param options The list of options to associate with the new argument.
	  * @param defaultValue The default value to associate with the option(s).
	  * @param helpText The text shown in the option help.
	  * @param mandatory Whether the option must be supplied.
	  */
	 public void defineArg(String[] options,
									double defaultValue,
									String helpText,
									boolean mandatory) {
		 defineArg(
			 new DoubleLookupData(defaultValue, options, helpText, mandatory));
	 }

	 /**
	  * Defines a new option taking a long value.
	  * @param options The list of options to associate with the new argument.
	  * @param defaultValue The default value to associate with the option(s).
	  * @param helpText The text shown in the option help.
	  * @param mandatory Whether the option must be supplied.
	  */
	 public void defineArg(String[] options,
									long defaultValue,
									String helpText,
									boolean mandatory) {
		 defineArg(
			 new LongLookupData(defaultValue, options, helpText, mandatory));
	 }

	 /**
	  * Defines a new option taking a string value. A null default value is
	  * replaced by an empty string.
	  * @param options The list of options to associate with the new argument.
	  * @param defaultValue The default value to associate with the option(s).
	  * @param helpText The text shown in the option help.
	  * @param mandatory Whether the option must be supplied.
	  */
	 public void defineArg(String[] options,
									String defaultValue,
									String helpText,
									boolean mandatory) {
		 defineArg(new StringLookupData(
							defaultValue, options, helpText, mandatory));
	 }

	 /**
	  * Defines a new option that takes no value.
	  * @param options The list of options to associate with the new argument.
	  * @param helpText The text shown in the option help.
	  * @param mandatory Whether the option must be supplied.
	  */
	 public void defineArg(String[] options, String helpText, boolean mandatory) {
		 defineArg(new EmptyLookupData(options, helpText, mandatory));
	 }


	 /**
	  * Returns the double value of an option, if that option was set, and had a
	  * double value. If the option was not set, the default value is returned.
	  * @return The value of <b>option</b>, iff it has a value and it is known to
	  * be of type double.
	  */
	public double doubleValue(String option)
		throws UnknownOptionException, WrongOptionValueTypeException {
		// An unknown alias throws UnknownOptionException. An option of another type throws
		// WrongOptionValueTypeException from the base accessor.
		LookupData lookup = (LookupData)lookupDataMap.get(option);
		if (lookup != null) {
			return lookup.doubleValue();
		}
		else {
			throw new UnknownOptionException(
				"ArgManager, doubleValue(): Could not find option '" +
				option + "'");
		}
	}

	/**
	 * Returns true if the supplied option has been defined, and false if it
	 * is unknown.
	 */
	 public boolean hasOption(String option) {
		 return lookupDataMap.containsKey(option);
	 }

	/**
	 * Returns true if the supplied option has been used, and false if it
	 * is missing.
	 */
	 public boolean isOptionUsed(String option) throws UnknownOptionException {
		LookupData lookup = (LookupData)lookupDataMap.get(option);
		if (lookup != null) {
			return lookup.getSet();
		}
		else {
			throw new UnknownOptionException(
				"ArgManager, isOptionUsed: Could not find option '" + option + "'");
		}
	 }

	/**
	 * Returns the long value of an option, if that option was set, and had a
	 * long value. If the option was not set, the default value is returned.
	 * @return The value of <b>option</b>, iff it has a value and it is known to
	 * be of type long.
	 */
	public long longValue(String option)
		throws UnknownOptionException, WrongOptionValueTypeException {
		LookupData lookup = (LookupData)lookupDataMap.get(option);
		if (lookup != null) {
			return lookup.longValue();
		}
		else {
			throw new UnknownOptionException(
				"ArgManager, longValue(): Could not find option '" +
				option + "'");
		}
	}

	/**
	 * Returns the string value of an option, if that option was set, and had a
	 * string value. If the option was not set, the default value is returned.
	 */
	public String stringValue(String option)
		throws UnknownOptionException, WrongOptionValueTypeException {
		LookupData lookup = (LookupData)lookupDataMap.get(option);
		if (lookup != null) {
			return lookup.stringValue();
		}
		else {
			throw new UnknownOptionException(
				"ArgManager, stringValue(): Could not find option '" +
				option + "'");
		}
	}

	/**
	 * This class holds information on a command line option.
	 */

	 private abstract class LookupData {

		 private String[] options = null;
		 protected Object value = null;
		 protected Object defaultValue = null;
		 private String helpText = null;
		 private boolean mandatory = false;
		 protected boolean set = false;


		 /**
		  * Constructor
		  */
		 public LookupData(Object defaultValue,
									String[] options,
									String helpText,
									boolean mandatory) {
			 this.options = options;
			 this.defaultValue = defaultValue;
			 this.helpText = helpText;
			 this.mandatory = mandatory;
		 }

		 /**
		  * Return flag the that indicate if this LookupData needs a value
		  */
		 public boolean mustHaveValue() {
			 // Whether an option takes a value is inferred from its default. EmptyLookupData
			 // passes null, and every typed subclass passes a non-null default (StringLookupData
			 // turns null into ""). So every typed option requires a value.
			 return defaultValue != null;
		 }

		/**
		 * Set the value of this LookupData
		 */
		 public abstract boolean setValue(String val);

		 public String[] getOptions() {
			 return options;
		 }

		 /**
		  * Return the options in string form seperated by comma.
		  */
		 public String getOptionStr() {
			 // Always uses "-", whichever prefix the user typed.
			 StringBuffer buffer = new StringBuffer("");

			 for (int i = 0; i < options.length; i++) {
				 if (i > 0) {
					 buffer.append(", ");
				 }
				 buffer.append("-");
				 buffer.append(options[i]);
			 }
			 return buffer.toString();
		 }

		 /**
		  * Each subclass overrides only the accessor for its own type, so the others throw.
		  */
		 public double doubleValue() throws WrongOptionValueTypeException {
			 throw new WrongOptionValueTypeException("Trying to access " + toString() + " with doubleValue()");
		 }

		 public long longValue() throws WrongOptionValueTypeException {
			 throw new WrongOptionValueTypeException("Trying to access " + toString() + " with longValue()");
		 }

		 public String stringValue() throws WrongOptionValueTypeException {
			 throw new WrongOptionValueTypeException("Trying to access " + toString() + " with stringValue()");
		 }

		 public void setSet() {
			 set = true;
		 }

		 public boolean getSet() {
			 return set;
		 }

		 public boolean isValid() {
			// False only for a mandatory option that was never supplied.
			return mandatory && set || !mandatory;
		}

		 public String toString() {
			 StringBuffer buffer = new StringBuffer("");

			 /*
			  * Put out all given options.
			  */
			 for (int i = 0; i < options.length; i++) {
				 if (i > 0) {
					 buffer.append(", ");
				 }
				 buffer.append("-");
				 buffer.append(options[i]);
			 }
			 
			 // Pads the aliases to column 29 so help texts line up; the continuation lines below
			 // indent by 29 spaces to match. Aliases longer than 29 characters get no padding.
			 while (buffer.length() < 29) {
				 buffer.append(" ");
			 }
			 
			 buffer.append(helpText);
			 buffer.append("\n");
			 
			 // No default line for value-less options (null default) or for an empty string
			 // default.
			 if(defaultValue != null && defaultValue.toString().length() > 0) {
				 buffer.append("                             ");	           
				 buffer.append("Default value: '");
				 buffer.append(defaultValue.toString());
				 buffer.append("'\n");
			 }
	    
			 if(mandatory) {
				 buffer.append("                             Mandatory.\n");			   	   
			 }			 
			 
			 return buffer.toString();
		 }
	}

	 private class EmptyLookupData extends LookupData {
		 public EmptyLookupData(String[] options, String helpText, boolean mandatory) {
			 super(null, options, helpText, mandatory);
		 }

		 public boolean setValue(String val) {
			 System.out.println("Option " + getOptionStr() + " does not expect a value.");
			 return false;
		 }
	 }

	 private class StringLookupData extends LookupData {
		 public StringLookupData(String default_value, String[] options, String helpText, boolean mandatory) {
			 super(default_value == null ? new String("") : default_value,
						options, helpText, mandatory);
		 }

		 public boolean setValue(String val) {
			 value = val;
			 return true;
		 }

		 public String stringValue() {
			 // A null value means the option was not supplied, so the default is returned.
			 return (String)(value != null ? value : defaultValue);
		 }
	 }

	 private class LongLookupData extends LookupData {
		 public LongLookupData(long default_value, String[] options, String helpText, boolean mandatory) {
			 super(new Long(default_value), options, helpText, mandatory);
		 }

		 public long longValue() {
			 return (Long)(value != null ? value : defaultValue);
		 }

		 public boolean setValue(String val) {
			 boolean retValue = true;
			 try {
				 // On a parse failure the previous value is kept and false is returned, so apply
				 // prints help.
				 value = new Long(Long.parseLong(val));
			 }
			 catch (Throwable t) {
				 retValue = false;
				 System.out.println("Invalid format of value '" + val + "'. Option " + getOptionStr() + " expects a long value.");
			 }
			 return retValue;
		 }
	 }

	 private class DoubleLookupData extends LookupData {
		 public DoubleLookupData(double default_value, String[] options, String helpText, boolean mandatory) {
			 super(new Double(default_value), options, helpText, mandatory);
		 }

		 public double doubleValue() {
			 return (Double)(value != null ? value : defaultValue);
		 }

		 public boolean setValue(String val) {
			 boolean retValue = true;
			 try {
				 // Double.parseDouble also accepts forms such as "NaN", "Infinity" and "1.5d".
				 value = new Double(Double.parseDouble(val));
			 }
			 catch (Throwable t) {
				 retValue = false;
				 System.out.println("Invalid format of value '" + val + "'. Option " + getOptionStr() + " expects a double value.");
			 }
			 return retValue;
		 }
	 }

	 /**
	  * Repport this type on non type mathcing option values.
	  */
	 public class WrongOptionValueTypeException extends MiladorException {
		 /**
		  * Prints the reason to standard output when created, before anything is thrown.
		  */
		 public WrongOptionValueTypeException(String reason) {
			 super(reason);
			 System.out.println(reason);
		 }
	 }

	 /**
	  * This type describes an unknown option.
	  */
	 public class UnknownOptionException extends MiladorException {
		 /**
		  * Prints the reason to standard output when created, before anything is thrown.
		  */
		 public UnknownOptionException(String reason) {
			 super(reason);
			 System.out.println(reason);
		 }
	 }

	 public void setAppDescription(String appDescription) {
		 this.appDescription = appDescription;
	 }

	 public void setIgnoreUnknownArgs(boolean ignoreUnknownArgs,
									  boolean omitWarningForUnknowns) {
		 this.ignoreUnknownArgs = ignoreUnknownArgs;
		 this.omitWarningForUnknowns = omitWarningForUnknowns;
	 }
}
