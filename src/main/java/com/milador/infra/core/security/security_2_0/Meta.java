/*
 * Holds the fixed values of security protocol 2.0: byte sizes of field types and keys, fixed
 * header lengths per exchange, default and maximum data sizes, and the protocol version that
 * drivers report.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.SecureProtocolVersion;

/**
 * Meta - Security 20 specific data
 */
public class Meta {
	//---- CONSTANTS -----------------------------------------------------------
	public static final short DEFAULT_PP_BLOCK_SIZE = 512;
	/**
	 * Upper bound for a byte array in pen communication: 4 * 1024 * 1024 = 4194304 bytes.
	 */
	public static final int PP_MAX_BINARY_SIZE = 4 * 1024 * 1024; /*
																	 * Maximum byte array size in pen communication
																	 */

	// ---- INTERFACE TypeSize --------------------------------------------------
	public interface TypeSize {
		/**
		 * All sizes are in bytes; COMMUNICATION_HEADER below sums BYTE + BYTE + SHORT = 1 + 1 + 2
		 * = 4.
		 */
		public static final int BYTE = 1;
		public static final int SHORT = 2;
		public static final int INTEGER = 4;
		public static final int LONG = 8;
		public static final int SIGNATURE = 128;
		public static final int NO_EXPONENT = 0;
		public static final int NO_MODULUS = 0;
		public static final int NO_SIGNATURE = 0;
		public static final int PLS_ID = 16;
		/**
		 * Matches the 32-byte hash and the 16-byte encryption block used by the lookup response
		 * encoder.
		 */
		public static final int HASH_SIZE = 32;
		public static final int SYM_KEY_SIZE = 16;
		public static final int KEYBASE_SIZE = 128;
		public static final int ENCRYPT_BLOCKSIZE = 16;
	}
	// ---- END INTERFACE TypeSize ----------------------------------------------
	
	// ---- INTERFACE SecurityProtocolHeaderSize --------------------------------
	public interface SecurityProtocolHeaderSize {
		// --- Standard --- 
		public static final int COMMUNICATION_HEADER = TypeSize.BYTE	+ TypeSize.BYTE	+ TypeSize.SHORT; // 4

		// --- Application - Pen ---
		public static final int APPLICATION_REQUEST_HEADER = 38;
		public static final int APPLICATION_RESPONSE_HEADER = 28;

		// --- Pen - Lookup Server ---
		public static final int LOOKUP_REQUEST_HEADER = 30;

		/**
		 * Fixed header length of a lookup response, in bytes.
		 */
		public static final int LOOKUP_RESPONSE_HEADER = 37;

		// --- PLS - PLS ---
		public static final int INTER_PLS_REQUEST_HEADER = 44;

		public static final int INTER_PLS_RESPONSE_HEADER = 34;

		// --- Ticket Server ---
		public static final int TICKET_HEADER = 22;
	}
	//-----------------------------------------------------------------------------

	//---- VERSION --------------------------------------------------------------
	// VERSION DATA
	private static final SecureProtocolVersion version = SecureProtocolVersion.V2_0;

	/**
	 * Returns V2_0; the lookup server driver reports this value.
	 */
	public static SecureProtocolVersion getVersion() {
		return version;
	}
	//-----------------------------------------------------------------------------
}
