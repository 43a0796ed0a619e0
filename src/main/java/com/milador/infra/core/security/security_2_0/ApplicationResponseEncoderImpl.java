/*
 * Builds an application response (communication type 3) as bytes through SecurityDataEncoder. The
 * caller writes pen protocol data into the stream from getPenProtocolOutputStream, then calls
 * encode. When built from a request decoder, the ids and block size come from the request, and
 * encode encrypts with the request's symmetric key if the request was encrypted. Encryption sets
 * flag 2, generates an IV and 16 random padding bytes, and hashes headers, IV and padding. It then
 * hands data, padding and hash to BlockEncryptor. The output carries either the hash and encrypted
 * data, or the plain pen data.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes an application response. Without an application request decoder the
 * pen id, round trip id and block size must be set before encoding. Pen protocol
 * data must be written before encrypting, since its size is needed for the headers.
 */
public class ApplicationResponseEncoderImpl implements ApplicationResponseEncoder {  

	/**
	 * Used as the cipher block size, the random padding length and the padding size header byte,
	 * so it must fit in a byte.
	 */
	private final static int ENCRYPT_BLOCKSIZE = 16;
	/**
	 * Length of the zero placeholder hash and of the computed hash; the placeholder makes the
	 * header length final before hashing.
	 */
	private final static int HASHSIZE = 32; 

	private SecurityDataEncoder secEncoder = null;
	private ApplicationRequestDecoder appDecoder = null;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null; 

	/**
	 * Collects all pen protocol writes; it is read by initiate when encrypting, or by encode
	 * otherwise, so data must be written before encrypt.
	 */
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
	private byte[] iv = null;
	private byte[] randomPadding = null;
	private byte[] ppData = null;
	private byte[] encPpData = null;
	private byte[] commonHash = null;
	/**
	 * Zero means unset; initiate replaces it with 512 before the headers are built for hashing.
	 */
	private short ppBlockSize = 0;	

	public ApplicationResponseEncoderImpl() {
		super();
		secEncoder = new SecurityDataEncoder();
		// Communication type 3 is the application response
		secEncoder.setCommunicationType((byte) 3);
	}

	public ApplicationResponseEncoderImpl(ApplicationRequestDecoder adi) {
		super();
		secEncoder = new SecurityDataEncoder();
		appDecoder = adi;
		// Copies pen id, round trip id and block size from the request so the response matches it.
		secEncoder.setPenId(appDecoder.getPenId());
		secEncoder.setSessionId(appDecoder.getRoundTripId());
		secEncoder.setPpBlockSize(appDecoder.getPenProtocolBlockSize());
		ppBlockSize = appDecoder.getPenProtocolBlockSize();
		secEncoder.setCommunicationType((byte) 3);
	}
	
	public void setPenId(long id) {
		secEncoder.setPenId(id);
	}
	
	public void setRoundTripId(long id) {
		secEncoder.setSessionId(id);
	}

	public void setPenProtocolBlockSize(short size) {
		secEncoder.setPpBlockSize(size);
		ppBlockSize = size;
	}

	public OutputStream getPenProtocolOutputStream () throws IOException {
		// Each call wraps the same buffer, so writes through several returned streams append to
		// one byte sequence.
		return new DataOutputStream(protocolStream);
	}
	  
	public void encrypt (byte key[]) throws MiladorException, IOException {
		
	    // initiate must come first: it sets the flag, sizes, IV and padding that createHash reads
	    // from the headers.
	    initiate(key);

		// Calculate hash value
	    createHash();	
		// The hash object is seeded with the common hash before BlockEncryptor uses it.
		hash.setInitialVector(commonHash);

		// Encrypt
		BlockEncryptor be = new BlockEncryptor(ppData, ppBlockSize, randomPadding, crypto, hash);
		encPpData = be.getEncryptedArray();
		// The plain data length is passed alongside the encrypted array.
		secEncoder.setEncryptedPenData(encPpData, ppData.length);
		
		byte [] encryptedRandomPad = be.getEncryptedRandomPadding();
		secEncoder.setEncryptedRandomPadding(encryptedRandomPad);
	}
	
	public byte[] encode() throws IOException, MiladorException {  

		if ((appDecoder != null) && (appDecoder.isEncrypted())) {
			encrypt (appDecoder.getSymmetricKey());
		}
		
		// Flag bit 2 marks encrypted content
		if ((secEncoder.getEncryptionFlags() & 2) > 0) {
			secEncoder.setHashedOutput(commonHash);
		} else {
			secEncoder.setPenProtocolData(protocolStream.toByteArray());
		}

		return secEncoder.getBytes();
	}

	private void initiate (byte key[]) throws IOException, MiladorException {  

		// setEncryptionFlag ORs bits, so flag 2 is added to any flags already set rather than
		// replacing them.
		secEncoder.setEncryptionFlag((byte) 2);

		// Read pen protocol data and set its size.
		ppData = protocolStream.toByteArray();
		secEncoder.setPenProtocolDataSize(ppData.length);
		
		// Initiate crypto algo and hash.
		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			String s = " Failed to initiate symmetric crypto : " + e;
			Log.logFatal(s); 
			throw new MiladorException (s);
		}		
		crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
		crypto.setKey(key);
		crypto.setInitialVector(null);		
		hash.setBlockSize(HASHSIZE);
		
		
		// The IV is read back from the crypto object after the null IV was set, and that value is
		// written to the header.
		iv = crypto.getInitialVector();
		secEncoder.setIv(iv);		
		try {
			randomPadding = new RandomGenerator().getRandom(ENCRYPT_BLOCKSIZE);
		} catch (IOException e) {
			Log.logInformation("Failed to generate new random padding.Using default."+e);
			// If padding generation fails, the IV bytes are used as padding, which keeps the
			// 16-byte padding length.
			randomPadding = iv;
		}
		secEncoder.setRandomPaddingSize ((byte)ENCRYPT_BLOCKSIZE);		
		// Default pen protocol block size
		if (ppBlockSize == 0) {
			ppBlockSize = 512;
			secEncoder.setPpBlockSize(ppBlockSize);
		}	
	}
	 
	private void createHash() throws IOException, MiladorException {   
	
		// Create empty byte array (same size as hash) for secEncoder
		byte[] fillArray = new byte [HASHSIZE];  		
		secEncoder.setHashedOutput (fillArray);
		 
        // Create header InputStream
		SecurityHashDecoder sii = (new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders())));		
		
		// Build hash base        
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		// Same order as the decoder's hash base: communication header, security header, IV, random
		// padding.
		baos.write(sii.getCommunicationHeader());
		baos.write(sii.getSecurityHeader());
		baos.write(iv);
		baos.write(randomPadding);	
		byte[] hashBase = baos.toByteArray();
		Utilities.traceByteArray(this, hashBase, "Hash base");
               
		// Create hash value
		hash.setBlockSize(fillArray.length);
		byte[] hcode = hash.hashCode(hashBase, 0, hashBase.length);  
		Utilities.traceByteArray(this, hcode, "Hash");

		commonHash = hcode;
	}  
}
