/*
 * String constants for file types and extensions; type values are matched against transaction bean
 * file types, extension values against the ends of file names.
 */
package com.dalnenex.router.utilities;

/**
 * Class that stores the extensions for the file types used in the software
 * 
 * 
 */
public class FileTypes {
	
	
	public static final String FORM_JPG_FILETYPE = "jpg2";
	public static final String PGC_FILETYPE = "pgc";
	public static final String TAD_FILETYPE = "tad";
	public static final String JPG_FILETYPE = "jpg";
	public static final String VER_FILETYPE = "ver";
	public static final String XML_FILETYPE = "xml";
	
	public static final String PGC_FILE_EXTENSION = "pgc";
	/**
	 * These values are compared with the last four characters of a name, so the dotted .neo and
	 * .pgc and the undotted stf2 each fit exactly.
	 */
	public static final String NEO_FILE_EXTENSION = ".neo";
	public static final String PGS_FILE_EXTENSION = "pgs";
	public static final String NEOPEN_FILE_EXTENSION = "neo";
	public static final String STF2_FILE_EXTENSION = "stf2";
	public static final String VER_FILE_EXTENSION = "ver";
	public static final String JPG_FILE_EXTENSION = "jpg";
	public static final String PGC_FILE_EXTENSION_4 = ".pgc";
		
}
