/*
 * Pairs a numeric section id with a printable mnemonic; ProtocolField shifts this id left by 16
 * bits to form the upper part of each field's global id.
 */
package com.milador.infra.core.protocolrecord;

/**
 * Section identifiers
 */
public class ProtocolFieldSection {
	public int id;
	public String mnemonic;
	ProtocolFieldSection(int id, String mnemonic) {
		this.id = id;
		this.mnemonic = mnemonic;
	}
	public int hashValue() { return this.id; }
	/**
	 * Equals test without checking names
	 */ 
	public boolean equals(Object obj) {
		if (obj instanceof ProtocolFieldSection) {
			return ((ProtocolFieldSection)obj).id == this.id;
		} else {
			return false;
		}
	}
	public String toString() { return this.mnemonic; }
}
