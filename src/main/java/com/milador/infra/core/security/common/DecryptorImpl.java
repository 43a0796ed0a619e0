package com.milador.infra.core.security.common;

import com.milador.infra.core.security.AsymmetricKey;
import com.milador.infra.core.security.DecryptionFailedException;
import com.milador.infra.core.security.Decryptor;
import com.milador.infra.core.security.EncryptionFailedException;
import com.milador.infra.core.security.Encryptor;

/**
 * An implementation for a decryptor.
 */
public class DecryptorImpl implements Decryptor
{
   // Handles our encryptions.
   private Encryptor m_encryptor;


   /**
    * Constructor, initializes the crypto module.
    * @param key the asymmetric key to be used for the decryption.
    */
   public DecryptorImpl(AsymmetricKey key)
   {
      // Raw RSA applies the same modular exponentiation in both directions, so an encryptor
      // holding the matching key performs the decryption.
      this.m_encryptor = new EncryptorImpl(key);
   }


   /**
    * This method decrypts the message.
    * @param message that is to be decrypted.
    * @return decrypted message.
    * @throws DecryptionFailedException if decryption fails.
    */
   @Override
   public byte[] decrypt(byte[] message) throws DecryptionFailedException
   {
      try
      {
         return m_encryptor.encrypt(message);
      }
      catch (EncryptionFailedException e)
      {
         // The encryptor raises this only when it holds neither a private nor a public key.
         throw new DecryptionFailedException(" Invalid asymmetric key type ");
      }
      catch (Exception e)
      {
         throw new DecryptionFailedException(" Error at decryption " + e);
      }
   }


   /**
    * Retrieves the key used by this instance.
    * @return the encryption key.
    */
   @Override
   public AsymmetricKey getKey()
   {
      return m_encryptor.getKey();
   }


   /**
    * Sets the key.
    * @param key to be set.
    */
   @Override
   public void setKey(AsymmetricKey key)
   {
      // Key changes go straight to the wrapped encryptor.
      m_encryptor.setKey(key);
   }
}
