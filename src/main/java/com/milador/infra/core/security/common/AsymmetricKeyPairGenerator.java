/*
 * Generates an RSA-style key pair. Two random probable primes p and q of half the requested bit
 * length give n = p*q. A random 32-bit probable-prime exponent e is drawn coprime to (p-1)(q-1),
 * and d is its inverse modulo that product. generateKeyPair seeds a SHA1PRNG SecureRandom, runs
 * generate and wraps any failure in KeyCreationFailedException. The keys are built by KeyFactory
 * from byte arrays in the requested format and kept in fields, so each getter throws
 * MiladorException while its key is still null.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.KeyCreationFailedException;
import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 *
 * Generates asymmetric keys pair.
 */
public class AsymmetricKeyPairGenerator
{
    /**
     * Default bitlength of public exponent
     */
    public static final int DEFAULT_BITS_IN_PUBLIC_EXPONENT = 32;
    
    /**
     * Default certainty level for prime creation
     */
    public static final int DEFAULT_PRIME_CREATION_CERTAINTY= 10;
     
    private PrivateKey privateKey;
    private PublicKey publicKey;
    /**
     * Passed to BigInteger's probable-prime constructor, where a higher value makes a composite
     * result less likely at the cost of more testing.
     */
    private int primeCreationCertainty = DEFAULT_PRIME_CREATION_CERTAINTY;
    private SecureRandom rand;

    /** 
     * Generates a new key pair.
     * @param keyLengthInBits the bitlenght of the keys to generate.
     * @param keyFormatVersion. Decides which format the generated keyPair should conform to
     */
    public void generateKeyPair(int keyLengthInBits, int keyFormatVersion) throws KeyCreationFailedException
    {
        try
        {
            rand = SecureRandom.getInstance("SHA1PRNG");
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new KeyCreationFailedException(" Random number generation failed " + ex);
        }
        try
        {
            generate(keyLengthInBits, keyFormatVersion);
        }
        catch(Exception ex)
        {
            throw new KeyCreationFailedException(ex.toString());
        }
    }

    /**
     * @post $result != null
     */
    public PrivateKey getPrivateKey() throws MiladorException
    {
        if (privateKey == null)
        {
            throw new MiladorException(" Keys not created! ");
        }
        return privateKey;
    }

    /**
     * @post $result != null
     */
    public PublicKey getPublicKey() throws MiladorException
    {
        if (publicKey == null)
        {
            throw new MiladorException(" Keys not created! ");
        }
        return publicKey;
    }
    
    public int getPrimeCreationCertainty()
    {
        return primeCreationCertainty;
    }
    
    public void setPrimeCreationCertainty(int primeCreationCertainty)
    {
        // Zero or negative values are ignored and the previous certainty stays.
        if (primeCreationCertainty > 0)
        {
            this.primeCreationCertainty = primeCreationCertainty;
        }
    }
    
    private void generate(int keyLengthInBits, int keyFormat) throws Exception
    {
        // Odd lengths round down: 1025 bits gives two 512-bit primes, so n has 1023 or 1024 bits.
        // A length below 4 gives a bit length under 2, which BigInteger rejects with
        // ArithmeticException; generateKeyPair wraps that.
        int bitLength = keyLengthInBits / 2;
 
        BigInteger p = new BigInteger(bitLength, primeCreationCertainty, rand);
        BigInteger q = new BigInteger(bitLength, primeCreationCertainty, rand);

        BigInteger n = p.multiply(q);

        BigInteger eulerTot = p.subtract(BigInteger.ONE);
        eulerTot = eulerTot.multiply(q.subtract(BigInteger.ONE));
        
        BigInteger e = new BigInteger(DEFAULT_BITS_IN_PUBLIC_EXPONENT, primeCreationCertainty, rand);
        
        /* 
         * GCD(e,eulerTot) has to be 1 ie e is relatively prime relative to eulerTot
         */
        while (eulerTot.gcd(e).compareTo(BigInteger.ONE) != 0)
        {
            Log.trace(this, " A new public exponent had to be choosed ");
            // Redraw until the gcd is 1, because modInverse below throws ArithmeticException when
            // e shares a factor with the totient.
            e = new BigInteger(DEFAULT_BITS_IN_PUBLIC_EXPONENT, primeCreationCertainty, rand);
        }

        //d = e^(-1) mod eulerTot
        BigInteger d = e.modInverse(eulerTot);

        // toByteArray gives big-endian two's complement, so a value whose top bit is set gains a
        // leading zero byte.
        this.privateKey = KeyFactory.createPrivateKey(d.toByteArray(), p.toByteArray(), q.toByteArray(), keyFormat);
        this.publicKey = KeyFactory.createPublicKey(e.toByteArray(), n.toByteArray(), keyFormat);
    }
}
