package com.milador.infra.core.protocolrecord;

/**
 * Names of the top level section of records, help the managing 
 * and clarification of content in the protocol records.
 */
public class ProtocolFieldSections {
	
	/**
	 * These ids form the upper half of field global ids. Renumbering a section changes the wire id
	 * of every field in it. Sections are compared by id only.
	 */
	public static final ProtocolFieldSection Properties = new ProtocolFieldSection(0, "Properties");
	
	public static final ProtocolFieldSection Meta = new ProtocolFieldSection(1, "Meta");
	
	/**
	 * Individual fields; holds the iv here
	 * */
	public static final ProtocolFieldSection Security = new ProtocolFieldSection(2, "Security");

	/** 
	 * Individual fields; pages kvArray
	 *
	 */
	public static final ProtocolFieldSection Strokes = new ProtocolFieldSection(3, "Strokes");

	/**
	 * Individual fields; instructions kvArray 
	 * 
	 */
	public static final ProtocolFieldSection Instructions = new ProtocolFieldSection(4, "Instructions");
	
	/**
	 * List of triggers and results.
	 */
	public static final ProtocolFieldSection InfoLookup = new ProtocolFieldSection(5, "InfoLookup");
	
}
