package com.milador.infra.core.security.common;

import com.milador.infra.core.security.AsymmetricKey;
import com.milador.infra.core.security.EncryptionFailedException;
import com.milador.infra.core.security.Encryptor;
import com.milador.infra.core.security.KeyNotFoundException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.util.Log;

import java.math.BigInteger;

/**
 * An implementation of the Encryptor interface.
 */
public class EncryptorImpl implements Encryptor
{
   private PrivateKey privKey = null;
   private PublicKey pubKey = null;

   private BigInteger exponent = null;
   private BigInteger modulus = null;

   private BigInteger primeP = null;
   private BigInteger primeQ = null;


   /**
    * Constructor for creating an encryptor from an asymmetric key.
    * @param key to be used for encryption.
    */
   public EncryptorImpl(AsymmetricKey key)
   {
      try
      {
         // With an unsupported key, the error is only logged and both keys stay null, so encrypt
         // throws later.
         initialize(key);
      }
      catch (KeyNotFoundException e)
      {
         Log.logError(" Invalid asymmetric key type ");
      }
   }


   /**
    * This method encrypts a plain text.
    * @param message to be encrypted.
    * @return An encrypted message.
    * @throws EncryptionFailedException if encryption fails.
    */
   @Override
   public byte[] encrypt(byte[] message) throws EncryptionFailedException
   {
      byte[] newMessage = null;
      // Signum 1 reads the bytes as an unsigned big-endian number. An empty array is zero and
      // comes back as an empty array. The value must be below the modulus to come back unchanged.
      BigInteger source = new BigInteger(1, message);
      BigInteger result;

      // A private key wins when both fields are set. setKey clears the other field so that the new
      // key is the one used.
      if (privKey != null)
      {
         BigInteger tmp1 = (source.mod(primeP)).modPow(privKey.getDp(), primeP);
         BigInteger tmp2 = (source.mod(primeQ)).modPow(privKey.getDq(), primeQ);

         // Recombines the halves as tmp1 + ((U*(tmp2 - tmp1)) mod q)*p, which is the result mod
         // p*q when U is the inverse of p mod q. Example p=3, q=11, Dp=1, Dq=7, U=4, input 26:
         // tmp1=2, tmp2=5, (4*14) mod 11=1, result 2+1*3=5.
         BigInteger sum = tmp1.add(((privKey.getU()).multiply(((tmp2.add(primeQ)).subtract(tmp1)).mod(primeQ))).mod(primeQ).multiply(primeP));
         result = sum;
      }
      else if (pubKey != null)
      {
         result = source.modPow(exponent, modulus);
      }
      else
      {
         throw new EncryptionFailedException(" Invalid asymmetric key type ");
      }

      if (result.compareTo(BigInteger.ZERO) < 0)
      {
         result = result.add(modulus).mod(modulus);
      }

      // Only one sign byte is stripped. The output is not padded to the modulus length, so a small
      // result comes back shorter.
      newMessage = result.toByteArray();

      // Most significant byte is extended to 2's complement number if it will not fit in
      // sign bit of result - need to strip off.
      if (newMessage[0] == 0x00)
      {
         byte[] tmpByteBuf = new byte[newMessage.length - 1];
         System.arraycopy(newMessage, 1, tmpByteBuf, 0, tmpByteBuf.length);
         return tmpByteBuf;
      }
      else
      {
         return newMessage;
      }
   }


   /**
    * Retrieves the key used by this instance.
    * @return the encryption key.
    */
   @Override
   public AsymmetricKey getKey()
   {
      if (privKey != null)
      {
         return privKey;
      }
      else
      {
         return pubKey;
      }
   }

   /**
    * Sets the key.
    * @param key to be set.
    */
   @Override
   public void setKey(AsymmetricKey key)
   {
      try
      {
         // initialize sets only the field matching the key type. If the key is rejected, the
         // previous key stays in use.
         initialize(key);

         if (key instanceof PrivateKey)
         {
            pubKey = null;
         }
         else
         {
            privKey = null;
         }
      }
      catch (KeyNotFoundException e)
      {
         Log.logError(" Invalid asymmetric key type. " + "No key set.");
      }
   }


   /**
    *  Initializes the algorithm parameters.
    *
    * @param key the private or public key to take the parameters from.
    * @throws KeyNotFoundException if the key is neither a private nor a public key.
    */
   public void initialize(AsymmetricKey key) throws KeyNotFoundException
   {
      if (key instanceof PrivateKey)
      {
         privKey = (PrivateKey) key;

         exponent = new BigInteger(1, privKey.getExponent());

         primeP = new BigInteger(1, privKey.getPrimeP());
         primeQ = new BigInteger(1, privKey.getPrimeQ());

         modulus = primeP.multiply(primeQ);
      }
      else if (key instanceof PublicKey)
      {
         pubKey = (PublicKey) key;

         exponent = new BigInteger(1, pubKey.getExponent());

         modulus = new BigInteger(1, pubKey.getModulus());
      }
      else
      {
         throw new KeyNotFoundException();
      }
   }
}
