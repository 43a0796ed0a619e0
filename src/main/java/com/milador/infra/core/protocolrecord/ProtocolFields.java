/*
 * Declares every protocol field as a static constant, grouped into nested classes by section,
 * together with index constants that name positions inside array-valued entries. Constructing a
 * ProtocolField registers it under its global id, which is the local id OR'ed with the section id
 * shifted left 16 bits. A field can therefore be found through ProtocolField.getProtocolField only
 * after its nested class has been initialized. The static block at the end forces that
 * initialization for all six nested classes whenever ProtocolFields itself is initialized.
 */
package com.milador.infra.core.protocolrecord;

/**
 * Protocol Fields
 * <p> Field definitions of the protocol records, grouped by section. Each field
 * carries its local id within the section and the id of its value type.
 */
public class ProtocolFields {
	public static class Properties { // no fields
	}
	public static class Meta {
		// records in the META section
	    public static final ProtocolField Type = new ProtocolField(ProtocolFieldSections.Meta,  0, "Type"      , (byte)2);
		
		public interface TypeConstants {
		   final byte Pp  = 0;
		}
	}
	
	public static class Security {
		// records in the SECURITY section
	    public static final ProtocolField CommunicationType = new ProtocolField(ProtocolFieldSections.Security, 0x00, "CommunicationType", (byte)2);
	    public static final ProtocolField EncryptionFlags   = new ProtocolField(ProtocolFieldSections.Security, 0x01, "EncryptionFlags"  , (byte)2);
	    public static final ProtocolField PenId             = new ProtocolField(ProtocolFieldSections.Security, 0x10, "PenId"            , (byte)5);
	    public static final ProtocolField RoundTripId       = new ProtocolField(ProtocolFieldSections.Security, 0x11, "RoundTripId"      , (byte)5);
	    public static final ProtocolField Iv                = new ProtocolField(ProtocolFieldSections.Security, 0x12, "Iv"               , (byte)7);
	    public static final ProtocolField EncryptedRandomPadding 
	                                                        = new ProtocolField(ProtocolFieldSections.Security, 0x13, "EncryptedRandomPadding", (byte)7);
	    public static final ProtocolField DataBlockHashSize = new ProtocolField(ProtocolFieldSections.Security, 0x14, "DataBlockHashSize", (byte)3);
	    public static final ProtocolField DataBlockSize     = new ProtocolField(ProtocolFieldSections.Security, 0x15, "DataBlockSize"    , (byte)3);
	    public static final ProtocolField PenProtocolVersion= new ProtocolField(ProtocolFieldSections.Security, 0x16, "PenProtocolVersion", (byte)3);
	    public static final ProtocolField AppKeyId          = new ProtocolField(ProtocolFieldSections.Security, 0x20, "AppKeyId"         , (byte)4); 
	    public static final ProtocolField TicketSize        = new ProtocolField(ProtocolFieldSections.Security, 0x21, "TicketSize"       , (byte)3);
	    public static final ProtocolField AppModulo         = new ProtocolField(ProtocolFieldSections.Security, 0x30, "AppModulo"        , (byte)7);
	    public static final ProtocolField AppExponent       = new ProtocolField(ProtocolFieldSections.Security, 0x31, "AppExponent"      , (byte)7);
	    public static final ProtocolField KeyTransport      = new ProtocolField(ProtocolFieldSections.Security, 0x40, "KeyTransport"     , (byte)7);
	    public static final ProtocolField PlsId             = new ProtocolField(ProtocolFieldSections.Security, 0x50, "PlsId"            , (byte)7);
	    public static final ProtocolField ClientPlsKeyId    = new ProtocolField(ProtocolFieldSections.Security, 0x60, "ClientPlsKeyId"   , (byte)4);
	    public static final ProtocolField ServerPlsKeyId    = new ProtocolField(ProtocolFieldSections.Security, 0x61, "ServerPlsKeyId"   , (byte)4);
	    public static final ProtocolField DataSize          = new ProtocolField(ProtocolFieldSections.Security, 0x70, "DataSize"         , (byte)4);
	    /**
	     * Local id 0xF00 in section 2 gives the global id 0x20000 | 0xF00 = 0x20F00.
	     */
	    public static final ProtocolField CommonHash        = new ProtocolField(ProtocolFieldSections.Security, 0xF00,"CommonHash"       , (byte)7);
	    /**
	     * The global id here is 0x21000. A local id of 0x10000 or more would overlap the section
	     * bits and could match another section's field; the registry reports such a clash only as
	     * a logged warning and keeps the later definition.
	     */
	    public static final ProtocolField DataBlocks        = new ProtocolField(ProtocolFieldSections.Security, 0x1000, "DataBlocks"      , (byte)14);
	}
	
	public static class Strokes {
		public static final ProtocolField TriggerType   = new ProtocolField(ProtocolFieldSections.Strokes, 0, "TriggerType"  , (byte)2);
		public static final ProtocolField TriggerPage   = new ProtocolField(ProtocolFieldSections.Strokes, 1, "TriggerPage"  , (byte)5);
		public static final ProtocolField TriggerMagic  = new ProtocolField(ProtocolFieldSections.Strokes, 2, "TriggerMagic" , (byte)3);

		/**
		 * In section 3 this gives the global id 0x30000 | 0x1000 = 0x31000.
		 */
		public static final ProtocolField PageData      = new ProtocolField(ProtocolFieldSections.Strokes, 0x1000, "PageData", (byte)10);
		
		/**
		 * Address and Data share the values 0 and 1 with Id and Stf.
		 */
		public interface PageDataIndeces {
			  final int Id      = 0x00000000; // page id
			  final int Stf     = 0x00000001;
			  final int Flags   = 0x00000002; 
			  final int Pidgets = 0x00000003;
			  final int Address = 0; 
			  final int Data    = 1;
		}
		public interface TriggerTypeConstants {
			final byte Magic = (byte)0;
			final byte Fbr = (byte)1;
			final byte Lpls = (byte)2;
		}
	}
	
	public static class Instructions {
		/**
		 * The global id is 4 << 16 = 0x40000. ResponseEncoderImpl writes this field and
		 * ResponseDecoderImpl reads it as an array of [id, params] pairs.
		 */
		public static final ProtocolField Script = new ProtocolField(ProtocolFieldSections.Instructions, 0x0000, "Script" ,(byte)10);
		// WARNING: INDICES CORRESPOND TO THE VALUES 
		// IN THE LITTLE ARRAY THAT REPRESENTS EACH SCRIPT ELEMENT
		public interface ScriptIndeces {
			/**
			 * These positions are hard-wired into both ResponseEncoderImpl.encode and the
			 * ResponseDecoderImpl constructor. Reordering them here without changing the encoder's
			 * array literal would make decoded ids and parameters swap.
			 */
			final int Id             = 0;
			final int Params		 = 1;			
		}
	}
	
	public static class InfoLookup {
		public static final ProtocolField Pages = new ProtocolField(ProtocolFieldSections.InfoLookup, 0x0000, "Pages", (byte)10); 
		/**
		 * Items has the global id 0x50001 and shares type id 10 with Script, Pages and PageData.
		 */
		public static final ProtocolField Items = new ProtocolField(ProtocolFieldSections.InfoLookup, 0x0001, "Items", (byte)10);
		public interface PagesIndeces {
			final int Magic			 = 0;
			final int Page           = 1;			
		}
		public interface ItemsIndeces {
			/**
			 * These positions must match the element order of the array built in
			 * ResponseEncoderImpl.encode: status, min and max page address, service name, web URL,
			 * trigger page address, trigger pidget id, then cookie. The decoder reads each slot
			 * with the matching typed accessor: short, long, long, unicode, unicode, long, short,
			 * binary.
			 */
			final int Status				= 0;
			final int MinPa					= 1;
			final int MaxPa					= 2;
			final int ServiceName			= 3;
			final int WebUrl				= 4;
			final int TriggerPa				= 5;
			final int TriggerMagic			= 6;
			final int Cookie				= 7;
	    }

	}
	
	// Load the section classes so that their fields get registered
	static Class propertiesClass;
	static Class metaClass;
	static Class securityClass;
	static Class strokesClass;
	static Class instructionsClass;
	static Class infoLookupClass;
	static {
		// Class.forName with a class name runs that class's static initializer, which constructs
		// its ProtocolField constants and so registers them; Properties has no fields and
		// registers nothing.
		if (propertiesClass == null) { 	
			propertiesClass = classOf("com.milador.infra.core.protocolrecord.ProtocolFields$Properties"); }
		if (metaClass == null) {
			metaClass = classOf("com.milador.infra.core.protocolrecord.ProtocolFields$Meta"); }
		if (securityClass == null) {
			securityClass = classOf("com.milador.infra.core.protocolrecord.ProtocolFields$Security"); }
		if (strokesClass == null) {
			strokesClass = classOf("com.milador.infra.core.protocolrecord.ProtocolFields$Strokes"); }
		if (instructionsClass == null) {
			instructionsClass = classOf("com.milador.infra.core.protocolrecord.ProtocolFields$Instructions"); }
		if (infoLookupClass == null) {
			infoLookupClass = classOf("com.milador.infra.core.protocolrecord.ProtocolFields$InfoLookup"); }
	}
	/**
	 * A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as its
	 * cause. Being an Error, it escapes the static block and makes initialization of
	 * ProtocolFields fail.
	 */
	static Class classOf(String name) {
		Class clazz = null;
		try {
			clazz = Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
		return clazz;
	}
}
