/*
 * Holds an RSA private key as unsigned big-endian byte arrays for the private exponent and primes
 * P and Q, plus an int key ID. The constructor copies each input, dropping one leading zero byte
 * such as BigInteger.toByteArray adds, then derives dp, dq and u once; equals compares the ID and
 * the three arrays against any PrivateKey.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.PrivateKey;

import java.math.BigInteger;
import java.util.Arrays;

public class PrivateKeyImpl implements PrivateKey
{
	private byte[] exponent;
	private byte[] primeP;
	private byte[] primeQ;
	private BigInteger dp;
	private BigInteger dq;
	private BigInteger u;
	private int id;

	public PrivateKeyImpl(byte[] exponent, byte[] primeP, byte[] primeQ, int id)
	{
		// Only a single leading zero is removed: [0x00, 0x9A] becomes [0x9A]. An empty array
		// throws ArrayIndexOutOfBoundsException here.
		if ( exponent[0]== 0 ) {
			this.exponent = new byte[exponent.length-1];
			System.arraycopy(exponent, 1, this.exponent, 0, this.exponent.length);
		} else {
            this.exponent = new byte[exponent.length];
			System.arraycopy(exponent, 0, this.exponent, 0, this.exponent.length);
        }

		if ( primeP[0]== 0 ) {
	        this.primeP = new byte[primeP.length-1];
			System.arraycopy(primeP, 1, this.primeP, 0, this.primeP.length);
		} else {
            this.primeP = new byte[primeP.length];
            System.arraycopy(primeP, 0, this.primeP, 0, this.primeP.length);
        }
        
		if ( primeQ[0]== 0 ) {
	        this.primeQ = new byte[primeQ.length-1];
			System.arraycopy(primeQ, 1, this.primeQ, 0, this.primeQ.length);
		} else {
			this.primeQ = new byte[primeQ.length];
			System.arraycopy(primeQ, 0, this.primeQ, 0, this.primeQ.length);
        }

		this.id = id;
		
		initCrt();
	}

	public byte[] getPrimeP()
	{
		return primeP;
	}

	public byte[] getPrimeQ()
	{
		return primeQ;
	}

	public byte[] getExponent()
	{
		return exponent;
	}

	public int getKeyId()
	{
		return id;
	}

	public BigInteger getDp()
	{
		return dp;
	}

	public BigInteger getDq()
	{
		return dq;
	}

	public BigInteger getU()
	{
		return u;
	}

  	public boolean equals(Object o) {
     if (!(o instanceof PrivateKey))
 		   return false;
     PrivateKey that = (PrivateKey)o;
     if(getKeyId() != that.getKeyId() ||
      	  !Arrays.equals(getExponent(), that.getExponent()) ||
          !Arrays.equals(getPrimeP(), that.getPrimeP()) ||
          !Arrays.equals(getPrimeQ(), that.getPrimeQ())) {
        return false;
      }
      return true;
  	} 

  	/**
  	 * BigInteger(1, ...) reads the bytes as unsigned, so stripped values stay positive. Example:
  	 * d=7, P=5, Q=11 gives dp = 7 mod 4 = 3, dq = 7 mod 10 = 7 and u = 9, since 5*9 = 45 = 1 mod
  	 * 11; modInverse throws ArithmeticException when P has no inverse mod Q.
  	 */
  	private void initCrt() {
		   BigInteger d = new BigInteger(1,exponent);
		   BigInteger P = new BigInteger(1,primeP);
		   BigInteger Q = new BigInteger(1,primeQ);

     	dp = d.mod(P.subtract(BigInteger.ONE));
    	dq = d.mod(Q.subtract(BigInteger.ONE));

    	u = P.modInverse(Q);
  	}
}
