/*
 * Holds the key transport bytes, the symmetric key and the server and client key ids, all set only
 * by the constructor. Equality compares the symmetric key bytes and then the key transport bytes,
 * ignoring both key ids.
 */
package com.milador.infra.core.security;

public class InterPlsKey {

	private byte[] keyTransport;
	private byte[] symmetricKey;
	private int serverKeyId;
	private int clientKeyId;

	public InterPlsKey() {
	}

	public InterPlsKey(byte[] keyTransport, byte[] symmetricKey, int serverKeyId, int clientKeyId) {
		this.keyTransport = keyTransport;
		this.symmetricKey = symmetricKey;
		this.serverKeyId = serverKeyId;
		this.clientKeyId = clientKeyId;
	}

	public int getServerKeyId() {
		return serverKeyId;
	}

	public int getClientKeyId() {
		return clientKeyId;
	}

	public byte[] getKeyTransport() {
		return keyTransport;
	}

	public byte[] getSymmetricKey() {
		return symmetricKey;
	}

	/**
	 * True when the given array matches the stored key transport byte for byte; both arrays must
	 * be non-null.
	 */
	public boolean equals(byte[] theKeyTransport) {
		if (theKeyTransport.length != keyTransport.length) {
			return false;
		}

		for (int i = 0; i < theKeyTransport.length; i++) {
			if (theKeyTransport[i] != keyTransport[i]) {
				return false;
			}
		}

		return true;
	}

	public boolean equals(Object o) {
		if (!(o instanceof InterPlsKey)) {
			return false;
		}

		InterPlsKey that = (InterPlsKey) o;
		byte[] thatSymmetricKey = that.getSymmetricKey();
		byte[] thatKeyTransport = that.getKeyTransport();

		if (thatSymmetricKey.length != symmetricKey.length) {
			return false;
		}

		for (int i = 0; i < thatSymmetricKey.length; i++) {
			if (thatSymmetricKey[i] != symmetricKey[i]) {
				return false;
			}
		}

		return equals(thatKeyTransport);
	}
}
