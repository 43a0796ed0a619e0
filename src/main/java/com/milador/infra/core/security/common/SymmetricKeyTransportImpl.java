/*
 * Derives a symmetric key by hashing a random number with a SymmetricCrypto, and carries that
 * number to the other side encrypted under an RSA key. The sender calls generateKey, which records
 * the encrypted number for getEncryptedRandomNumber. The receiver calls resolveKey with that
 * ciphertext, which records the decrypted number for getRandomNumber. Both sides end with the same
 * hash as the key.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.AsymmetricKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricKeyTransport;
import com.milador.util.MiladorException;

public class SymmetricKeyTransportImpl implements SymmetricKeyTransport {
  private SymmetricCrypto sc = null;
  private byte[] rndNum = null;
  private byte[] encRndNum = null;
  private AsymmetricKey rsaKey = null;

  public SymmetricKeyTransportImpl(SymmetricCrypto sc, AsymmetricKey rsaKey) throws MiladorException {
    try {
      this.sc = sc;
      this.rsaKey = rsaKey;
    } catch (Exception ex) {
      throw new MiladorException(" SymmetricKeyTransportImpl, Error: ", ex);
    }
  }

  /**
   * Null until resolveKey succeeds.
   */
  public byte[] getRandomNumber() {
     return rndNum;
  }

  /**
   * Null until generateKey succeeds.
   */
  public byte[] getEncryptedRandomNumber() {
      return encRndNum;
  }

  public byte[] generateKey(byte[] key) throws MiladorException {
      try {
			byte[] retVal = sc.hashCode(key, 0, key.length); 
			EncryptorImpl enc = new EncryptorImpl(rsaKey);
			encRndNum = enc.encrypt(key);
			return retVal;
      } catch (Exception ex) {
		  throw new MiladorException(" SymmetricKeyTransportImpl, Error in generateKey: ", ex);
      }
  }

  /**
   * Any decryption or hashing failure, including a null argument, is wrapped in a
   * MiladorException.
   */
  public byte[] resolveKey(byte[] encRndNum) throws MiladorException {
  	try {
		DecryptorImpl dec = new DecryptorImpl(rsaKey);
		rndNum = dec.decrypt(encRndNum);
		return sc.hashCode(rndNum, 0, rndNum.length); 
  	} catch (Exception ex) {
  		throw new MiladorException(" SymmetricKeyTransportImpl, Error in resolveKey: ", ex);
  	}
  }
}
