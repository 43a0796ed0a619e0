/*
 * Asymmetric private key exposing its two primes as byte arrays and three further components as
 * BigInteger values.
 */
package com.milador.infra.core.security;

import java.math.BigInteger;

public interface PrivateKey extends AsymmetricKey {
  public byte[] getPrimeP ();
  public byte[] getPrimeQ ();
  public BigInteger getDp ();
  public BigInteger getDq ();
  public BigInteger getU ();
}// PrivateKey
