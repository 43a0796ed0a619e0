package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.KeyCreationFailedException;
import com.milador.infra.core.security.KeyNotFoundException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.ArgManager;
import com.milador.util.Log;

/**
 * Utility class used to access keys.
 */
public class KeyFinder {
	/**
	 * The number of supplied application keys.
	 */
	private static int NUMBER_OF_APPLICATION_KEYS = 1;
	/**
	 * The number of supplied pen keys.
	 */
	private static int NUMBER_OF_PEN_KEYS = 9;
	/**
	 * The number of supplied server keys.
	 */
	private static int NUMBER_OF_SERVER_KEYS = 10;

	/**
	 * Method returning the private signature key for a specific client. The key is
	 * identified from the clients unique id.
	 * 
	 * @param id
	 *          The unique id of the client, e.g. pen id
	 * 
	 * @return the requested key
	 * 
	 * @throws KeyNotFoundException
	 *           if the id is invalid
	 */
	public static PrivateKey getClientSigningKey(long id)
			throws KeyNotFoundException {
		// The same index feeds every per-client key table, so one pen id always maps to matching
		// signing, authentication and symmetric keys.
		int penkeynumber = getPenKeyNumber(id);
		return ClientSigningKeys.getClientSigningKey(penkeynumber);
	}

	/**
	 * Method returning the public authentication key for a specific client. The
	 * key is identified from the clients unique id.
	 * 
	 * @param id
	 *          The unique id of the client, e.g. pen id
	 * 
	 * @return the requested key
	 * 
	 * @throws KeyNotFoundException
	 *           if the id is invalid
	 */
	public static PublicKey getClientAuthenticationKey(long id)
			throws KeyNotFoundException {
		int penkeynumber = getPenKeyNumber(id);
		return ClientAuthenticationKeys.getClientAuthenticationKey(penkeynumber);
	}

	/**
	 * Method returning the symmetric key for a specific client. The key is
	 * identified from the clients unique id.
	 * 
	 * @param id
	 *          The unique id of the client, e.g. pen id
	 * 
	 * @return the requested key
	 * 
	 * @throws KeyNotFoundException
	 *           if the id is invalid
	 * @throws KeyCreationFailedException
	 *           if an error occurs at key creation
	 */
	public static byte[] getClientSymmetricKey(long id)
			throws KeyNotFoundException, KeyCreationFailedException {
		// This returns the hashed form of the key, not the base that the encrypting variant uses.
		int penkeynumber = getPenKeyNumber(id);
		return ClientSymmetricKeys.getKey(penkeynumber);
	}

	/**
	 * Method returning the symmetric key for a specific client. The key is
	 * identified from the clients unique id.
	 * 
	 * @param id
	 *          The unique id of the client, e.g. pen id
	 * @param pk
	 *          the key that will be used to encrypt the symmetric key
	 * 
	 * @return the requested key
	 * 
	 * @throws KeyNotFoundException
	 *           if the id is invalid
	 * @throws KeyCreationFailedException
	 *           if an error occurs at key creation
	 */
	public static byte[] getEncryptedClientSymmetricKey(long id, PublicKey pk)
			throws KeyNotFoundException, KeyCreationFailedException {
		// The encrypted value is made from the key base, not from the hash that
		// getClientSymmetricKey returns.
		int penkeynumber = getPenKeyNumber(id);
		return ClientSymmetricKeys.getKey(penkeynumber, pk);
	}

	/**
	 * Method returning the private signature key for the server.
	 * 
	 * @param i
	 *          The index of the key to be used. Use 1 for version 1 of the key.
	 * 
	 * @return the requested key
	 * 
	 * @throws KeyNotFoundException
	 *           if the id is invalid
	 */
	public static PrivateKey getServerSigningKey(int i)
			throws KeyNotFoundException {
		// Server key indexes start at 1, unlike pen key numbers, which start at 0. The index is
		// passed through unchanged.
		return ServerSigningKeys.getServerSigningKey(i);
	}

	/**
	 * Method returning the public authentication key for the server.
	 * 
	 * @param i
	 *          The index of the key to be used. Use 1 for version 1 of the key.
	 * 
	 * @return the requested key
	 * 
	 * @throws KeyNotFoundException
	 *           if the id is invalid
	 */
	public static PublicKey getServerAuthenticationKey(int i)
			throws KeyNotFoundException {
		return ServerAuthenticationKeys.getServerAuthenticationKey(i);
	}

	/**
	 * Method returning the application private decryption key.
	 * 
	 * @return the requested key
	 */
	public static PrivateKey getApplicationDecryptionKey() {
		return ApplicationDecryptionKeys.getApplicationDecryptionKey();
	}

	/**
	 * Method returning the application public encryption key.
	 * 
	 * @return the requested key
	 */
	public static PublicKey getApplicationEncryptionKey() {
		return ApplicationEncryptionKeys.getApplicationEncryptionKey();
	}

	/**
	 * Method returning a valid key index from a specific pen id. This "algorithm"
	 * subdivides the pen id into a key index using modulo operations. This key
	 * index can be used to retrieve pen keys.
	 * 
	 * @param id
	 *          the pen id
	 * 
	 * @return the calculated key index
	 */
	public static int getPenKeyNumber(long id) {
		// Java's % keeps the sign of the dividend. Id 20 gives 2, but id -5 gives -5, which the
		// key lookups reject with KeyNotFoundException. Ids that differ by 9 share a key. The
		// result always lies in -8..8, so the int cast cannot overflow.
		int penkeynumber = (int) (id % NUMBER_OF_PEN_KEYS);
		Log.trace(KeyFinder.class, " Pen key number calculated = "
				+ penkeynumber);
		return penkeynumber;
	}

	/**
	 * Prints the symmetric test key for the pen id given as argument.
	 */
	public static void main(String[] args) {
		try {
			ArgManager argm = new ArgManager();

			// define options
			argm.defineArg(new String[] { "pen", "penid" }, 0L,
					"The pen identifier", true);

			argm.setIgnoreUnknownArgs(true, true);

			// now do the parse
			argm.apply(args);

			// The value is looked up under "pen", the first alias given to defineArg.
			long penid = argm.longValue("pen");

			byte[] symkey = getClientSymmetricKey(penid);

			System.out.println("Symmetric test key for pen " + penid);
			System.out.println(Utilities.printByteArray(symkey, "Key"));

		} catch (Exception ex) {
			// Every failure, including an invalid pen id or a failed key creation, only prints a
			// stack trace.
			ex.printStackTrace();
		}
	}
}
