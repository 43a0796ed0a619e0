package com.milador.infra.core.protocolrecord;

import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.util.Log;

import java.util.HashMap;

/**
 * Protocol Fields
 */
public class ProtocolField implements Comparable {
	/**
	 * Contains numerical id of field within the section (local)
	 * as well as its global
	 */
	public final short localId;
	/**
	 * The section id sits in the upper 16 bits and the local id in the lower ones. Example:
	 * Security (2) with local 0x12 gives 0x00020012. Local ids must stay below 0x10000 or they
	 * spill into the section bits.
	 */
	public final int  globalId; 
	public final ProtocolFieldSection section;
	/**
	 * Contains mnemonic of the field in format Section.localname
	 */
	public final String mnemonic;
	/**
	 * Contains value type (id) of the field
	 */
	byte type;
	
	// Registry of all defined fields, keyed by global id
	private static HashMap allFields = new HashMap();
	public ProtocolField(ProtocolFieldSection section_local
			, int id_local
			, String name
			, byte type) {
		// Truncated to short: local ids above 0x7FFF would read back negative.
		this.localId = (short)id_local;
		this.globalId = id_local | (section_local.id << 16);
		this.mnemonic = section_local.mnemonic + "." + name;
		this.section = section_local;
		this.type = (byte)type;
		{ 
			// A later field with the same global id replaces the earlier one in the registry, with
			// only a warning logged. From then on, lookups return the later field.
			ProtocolField pf = (ProtocolField)allFields.put(Integer.valueOf(this.globalId), this);
			if (pf != null) {
				Log.logWarning(
					"Field definition '" + pf.mnemonic + 
					"' eclipsed by field definition '" + this.mnemonic + "'");
			}
		}
	}
	/**
	 * Fields are ordered by global id, so section comes before local id.
	 */
	public final int compareTo(Object pf) {
		int o = ((ProtocolField)pf).globalId;
		return (this.globalId == o ? 0 : (this.globalId <= o ? -1 : +1));
	}
	public boolean equals(Object obj) {
		return (this.compareTo(obj) == 0);
	}
	public int hashValue() {
		return this.globalId;
	}
	/**
	 * Function to create the kvpair, for a given value.
	 * <p>Will NOT check the type of the value
	 * @param vz value to pair with the global id of this field
	 * @return array of the global id and the value
	 */
	public Value createKvPair(Value vz) {
		// Produces [int global id, value]. Use verifyType first if the value's type must match.
		return ValueFactory.createValueArray(new Value[] {
				ValueFactory.createInteger(this.globalId),
				vz});
	}
	public String toString() { return this.mnemonic; }
	
	/**
	 * Compares the declared type byte with the value's own type id.
	 */
	public boolean verifyType(Value v) {
		return this.type == v.getType();
	}
	/**
	 * Returns null for an unknown id. Fields are registered only once their holder class has been
	 * initialized; see the static block in ProtocolFields.
	 */
	static public final ProtocolField getProtocolField(int id) {
		return (ProtocolField)allFields.get(Integer.valueOf(id));
	}
}
