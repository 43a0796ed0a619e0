/*
 * Produces a signature from a random value by encrypting it twice, first with the public
 * encryption key and then with the private signing key. The constructor and each setter run
 * initialize, so the cached encryptors and moduli always match the current keys. getSignature
 * keeps drawing random values until the value's first byte lies below the encryption modulus's
 * first byte and the middle ciphertext's first byte lies below the signing modulus's first byte.
 * It then returns the random value, the final ciphertext and both key ids as a SignatureImpl.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.Encryptor;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.Signature;
import com.milador.infra.core.security.Signer;
import com.milador.infra.core.security.SigningFailedException;
import com.milador.util.Log;

import java.math.BigInteger;

public class SignerImpl implements Signer {
	private PrivateKey    signingKey;
	private PublicKey     encryptionKey;
	private byte[]        signModulus;
	private byte[]        encryptionKeyModulus;
	private RandomGenerator generator;
	// Public and private RSA cipher engines
	private Encryptor pubEnc;
	private Encryptor privEnc;

	public SignerImpl(PrivateKey signingKey, PublicKey encyptionKey) {
		this.signingKey = signingKey;
		this.encryptionKey = encyptionKey;
		generator = new RandomGenerator();
		initialize();
	}

	public PrivateKey getSigningKey() {
		return signingKey;
	}

	public PublicKey getEncryptionKey() {
		return encryptionKey;
	}

	public void setSigningKey(PrivateKey signingKey) {
		this.signingKey = signingKey;
		initialize();
	}

	public void setEncryptionKey(PublicKey encryptionKey) {
		this.encryptionKey = encryptionKey;
		initialize();
	}

	/**
	 * Any failure, including a null key or modulus, is logged and rethrown as
	 * SigningFailedException without its cause.
	 */
	public Signature getSignature() throws SigningFailedException {
		try {
			// Length of the random value: the shorter modulus, rounded down to a multiple of 4
			int count;
			if(signModulus.length < encryptionKeyModulus.length)
				count = signModulus.length;
			else
				count = encryptionKeyModulus.length;
			
			// e.g. moduli of 130 and 131 bytes give count 130, which is rounded down to 128.
			if(count%4 != 0)
				count = count - count%4;
			
			byte[] randomValue;
			byte[] middleEncryptedValue;

			short enc;
			byte b1;
			do {
				// Create random number whose first byte is below that of encryptionKeyModulus
				enc = (short)(encryptionKeyModulus[0] & 0x07f);
				b1 = (byte) ((encryptionKeyModulus[0] & 0x080)>>>7);
				enc += b1*128;

				randomValue = generator.getRandom(count);
				short rVal = (short)(randomValue[0] & 0x07f);
				byte b2 = (byte) ((randomValue[0] & 0x080)>>>7);
				rVal += b2*128;
				// While the random first byte is not below the modulus's first byte, it is halved
				// with an unsigned shift; e.g. with a limit of 195, 0xF0 (240) becomes 0x78 (120)
				// and the loop stops. If halving reaches zero, a whole new random value is drawn
				// and tested again.
				while(rVal>=enc) {
					randomValue[0] = (byte) (((int)randomValue[0] & 0xff)>>>1);
					if(randomValue[0] == 0) {
						randomValue = generator.getRandom(count);
					}
					b2 = (byte) ((randomValue[0] & 0x080)>>>7);
					rVal = (short)(randomValue[0] & 0x07f);
					rVal += b2*128;
				}

				// The middle value must have a first byte below the signing modulus's first byte
				// before it goes into the private key encryption; if it does not, the outer loop
				// starts over with a new random value.
				middleEncryptedValue = pubEnc.encrypt(randomValue);

				enc = (short)(signModulus[0] & 0x07f);
				b1 = (byte) ((signModulus[0] & 0x080)>>>7);
				enc += b1*128;

				rVal = (short)(middleEncryptedValue[0] & 0x07f);
				b1 = (byte) ((middleEncryptedValue[0] & 0x080)>>>7);
				rVal += b1*128;
				if(rVal < enc)
					break;
			} while(true);
			byte [] finalEncryptedValue = privEnc.encrypt(middleEncryptedValue);
			Utilities.traceByteArray(this,randomValue,"randomValue");
			Utilities.traceByteArray(this,middleEncryptedValue,"middleEncryptedValue");
			Utilities.traceByteArray(this,finalEncryptedValue,"finalEncryptedValue");

			Utilities.traceByteArray(this,encryptionKeyModulus,"Application key modulus");
			Utilities.traceByteArray(this,signModulus,"Lookup server key modulus");

			return new SignatureImpl(randomValue,finalEncryptedValue, signingKey.getKeyId(), encryptionKey.getKeyId());
		} catch (Exception ee) {
			Log.logFatal(" Error when signing "+ee);
			throw new SigningFailedException();
		}
	}

	/**
	 * Builds encryptors for both keys and caches both moduli; the signing modulus is recomputed as
	 * p times q from the private key's primes.
	 */
	private void initialize() {
		// public/private RSA key pairs

		this.pubEnc = new EncryptorImpl(encryptionKey);
		this.privEnc = new EncryptorImpl(signingKey);

		// Signer key
		BigInteger p = new BigInteger(1,signingKey.getPrimeP());
		BigInteger q = new BigInteger(1,signingKey.getPrimeQ());
		BigInteger m = p.multiply(q);
		byte[] mb = m.toByteArray();
		// BigInteger.toByteArray adds a leading zero sign byte when the value's top bit is set, so
		// a 1024-bit modulus gives 129 bytes; stripping it leaves 128 bytes and lets getSignature
		// compare the real top byte.
		if(mb[0] == 0) {
			// Make sure that the signing key modulus does not start with a zero, this
			// would cause problem with middle value > signing key modulus
			signModulus = new byte[mb.length-1];
			System.arraycopy(mb,1,signModulus,0,signModulus.length);
		} else
			signModulus = mb;

		// Encryption key
		encryptionKeyModulus = encryptionKey.getModulus();
	}
}
