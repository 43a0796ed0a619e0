package com.milador.infra.core.security.common;

import com.milador.infra.core.security.KeyCreationFailedException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.Signer;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.SymmetricKeyTransport;

/**
 * This class is the utility class for keys. It contains the "factory"
 * methods used to create specialized keys and handlers.
 */
public final class KeyRegistrationService
{
   /**
    * Retrieves the singature creator/validator.
    * @param apenPrivKey the APEN private key.
    * @param apenPubKey the APEN public key.
    * @return a signature handler for the keys.
    */
   public static final Signer getSigner(PrivateKey apenPrivKey, PublicKey apenPubKey)
   {
      // A new handler is built on every call, and the keys are passed on as given.
      return new SignerImpl(apenPrivKey, apenPubKey);
   }


   /**
    * Retrieves the a symmetric key transport used to transport session keys.
    * @param apenPrivKey the APEN private key.
    * @return a symmetric key transport handler for the keys.
    */
   public static final SymmetricKeyTransport getSymmetricKeyTransport(PrivateKey apenPrivKey) throws KeyCreationFailedException
   {
      try
      {
      // The cipher is named by class name and created by the factory. Any failure here or below is
      // reported as KeyCreationFailedException without its cause.
      String symCryptoClass = "com.milador.infra.core.security.common.Rijndael";
      SymmetricCrypto symCrypto = SymmetricCryptoFactory.create(symCryptoClass);
      // The block size is set before the cipher is handed to the transport.
      symCrypto.setBlockSize(16);
      return new SymmetricKeyTransportImpl(symCrypto, apenPrivKey);
      }
      catch (Exception e)
      {
         throw new KeyCreationFailedException(" Symmetric key creation failed ");
      }
   }
}
