package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.SecureProtocolVersion;

/**
 * Constants shared by the 1.0 encoder and decoder. Both sides must agree on them, since sizes read
 * from a header decide how many bytes are consumed.
 */
public class Meta extends Object {
	private final static SecureProtocolVersion version = SecureProtocolVersion.V1_0;

	/**
	 * Program length for Secure Protocol version 1.0 with data > 4 MB is not allowed
	 */
	public final static int PP_MAX_BINARY_SIZE = (4 * 1024 * 1024);

	/**
	 * Default pen protocol block size.
	 */
	public static final short DEFAULT_PP_BLOCK_SIZE = 512;

	/**
	 * Sizes of different types.
	 */
	public interface TypeSize {
		int BYTE = 1; // Byte

		int SHORT = 2; // short

		int INTEGER = 4; // integer

		int LONG = 8; // long

		int SIGNATURE = 128;

		int NO_SIGNATURE = 0;

		int NO_MODULUS = 0;

		int NO_EXPONENT = 0;
	}

	public interface SecurityProtocolHeaderSize {
		/**
		 * Fixed header lengths in bytes per message type. The communication header is a single
		 * int, 4 bytes.
		 */
		public final static int COMMUNICATION_HEADER = TypeSize.INTEGER;
		public final static int LOOKUP_REQUEST_HEADER = 30;
		public final static int LOOKUP_RESPONSE_HEADER = 37;
		public final static int APPLICATION_REQUEST_HEADER = 38;
		public final static int APPLICATION_RESPONSE_HEADER = 28;
		public final static int TICKET_HEADER = 22;

	}
	/**
	 * Get the Security Protocol version implemented by this software.
	 * 
	 * @return The version
	 */
	public static SecureProtocolVersion getVersion( ) {
		return version;
	}
}
