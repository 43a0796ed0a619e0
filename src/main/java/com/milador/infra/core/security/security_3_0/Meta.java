/*
 * Constants shared by the version 3.0 encoders and decoders: the protocol version, the default
 * block size and byte sizes.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.SecureProtocolVersion;

public class Meta {
	private static final SecureProtocolVersion version = SecureProtocolVersion.V3_0;
	
	public static final short DEFAULT_PP_BLOCK_SIZE = 512;
	/**
	 * 0x400000 is 4,194,304 bytes.
	 */
	public static final int PP_MAX_BINARY_SIZE = 0x400000;
	 
	public static SecureProtocolVersion getVersion() {
		return version;
	}
	
	public interface TypeSize {
		int SYM_KEY_SIZE = 16;
		int HASH_SIZE = 32;
		/**
		 * 16 * 8 = 128.
		 */
		int RANDOM_SIZE = SYM_KEY_SIZE * 8;
		int ENCRYPT_BLOCKSIZE = SYM_KEY_SIZE;
	}
	
	public interface SecurityProtocolHeaderSize {
		int TICKET_HEADER = 22;
	}
}
