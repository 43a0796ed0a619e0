/*
 * Creates a SymmetricCrypto by class name through reflection.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public abstract class SymmetricCryptoFactory {

	public static SymmetricCrypto create(String className)
		throws
			MiladorException {

		  try {
			  // The class needs a public no-argument constructor; a missing class, a failed
			  // construction or a wrong type all end in the catch as MiladorException.
			  return (SymmetricCrypto)(Class.forName(className).newInstance());
		  }
		  catch (Exception e) {
			  throw new MiladorException(" SymmetricCryptoFactory, Error : ", e);
		  }

	}// create

}// SymmetricCryptoFactory
