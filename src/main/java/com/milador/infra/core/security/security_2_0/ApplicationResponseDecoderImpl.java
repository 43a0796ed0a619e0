/*
 * Parses an application response (communication type 3) from a stream through SecurityDataDecoder
 * and exposes its pen id, round trip id, block size and pen protocol data. The constructor reads
 * the whole security data at once and rejects any other communication type. When encryption flag
 * bit 2 is set, it creates two symmetric crypto objects: one decrypts and one hashes. For
 * encrypted content, decrypt(key) must run before getPenProtocolInputStream. It joins the
 * encrypted padding and pen data, decrypts them and checks the hash over headers, IV and random
 * padding. Only then does it keep the pen protocol bytes.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an application response. If the content is encrypted it must be
 * decrypted (and its hashes verified) before the pen protocol data is available.
 */
public class ApplicationResponseDecoderImpl implements ApplicationResponseDecoder {

	/**
	 * Holds the parsed message; every getter here delegates to it, so it is set once in the
	 * constructor and never replaced.
	 */
	private SecurityDataDecoder secDecoder = null;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	/**
	 * Set only after both hash checks in decrypt pass; getPenProtocolInputStream refuses encrypted
	 * content until then.
	 */
	private boolean decrypted = false;
	private byte[] randomPadding = null;
	private byte[] ppData = null;
	/**
	 * Filled by checkHash only when the received hash matches, then handed to the block decryptor
	 * to verify the per-block hashes.
	 */
	private byte[] commonHash = null;

	public ApplicationResponseDecoderImpl(InputStream in) throws IOException, MiladorException {
		secDecoder = new SecurityDataDecoder(in); 
		// Communication type 3 is the application response
		if (secDecoder.getCommunicationType() != 3) {
			// Thrown before any crypto setup, so a message of another type fails before decrypt
			// can be reached.
			throw new MiladorException("Invalid decoder for communication type "+secDecoder.getCommunicationType()); 			
		} 
		// Crypto objects exist only for encrypted content; for plain content they stay null, and
		// decrypt throws before using them.
		if (isEncrypted()) {			
			try {
				crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			} catch (Exception e) {
				String s = " Failed to initiate symmetric crypto : " + e;
				Log.logFatal(s); 
				throw new MiladorException (s);
			}			
		}
	}

	public long getPenId() {
		return secDecoder.getPenId();
	}
	
	public long getRoundTripId() {
		// The round trip id is carried in the security data's session id field.
		return secDecoder.getSessionId();
	}
	
	public short getPenProtocolBlockSize() {
		return secDecoder.getPpBlockSize();
	}
	
	public boolean isEncrypted() {
		// Flag bit 2 marks encrypted content
		return (secDecoder.getEncryptionFlags() & 2) > 0;
	}
	
	public void decrypt(byte key[]) throws IOException, MiladorException {
		if (!isEncrypted()) {
			throw new MiladorException("Content not encrypted"); 
		}  
		
		// Read random padding size and pen protocol data size.
		byte rps = secDecoder.getRandomPaddingSize();
		int ppds = secDecoder.getPenProtocolDataSize();		
		
		// Initiate crypto algo and hash.
		crypto.setBlockSize(rps);
		crypto.setKey(key);
		crypto.setInitialVector(secDecoder.getIv());
		hash.setBlockSize(secDecoder.getHashSize()); 

		// Join encrypted random padding and encrypted pen data
		byte[] buffer = new byte [secDecoder.getEncryptedPenData().length + secDecoder.getEncryptedRandomPadding().length];
		System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, buffer, 0, secDecoder.getEncryptedRandomPadding().length);
		System.arraycopy(secDecoder.getEncryptedPenData(), 0, buffer, secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length);
		
		// Decrypt all encrypted blocks.
		BlockDecryptor bd = new BlockDecryptor(buffer, secDecoder.getPpBlockSize(), ppds, crypto, hash);
		byte[] data = bd.getData();		
		randomPadding = bd.getRandomPadding();

		// Verify all hashes .
		checkHash ();	
		bd.verifyHashes(commonHash);  

		//  Create pen protocol data
		ppData = new byte[ppds];
		// The decrypted data may be longer than the declared size; only the first ppds bytes
		// become pen protocol data.
		System.arraycopy(data, 0, ppData, 0, ppds);
		decrypted = true;		
	}
	
	public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {

		// Each call returns a new stream over the same array, so it can be read more than once.
		if (isEncrypted()) { 
			if (!decrypted) {
				throw new ContentNotDecryptedException();
			}
			return new ByteArrayInputStream(ppData);
		} 
		return new ByteArrayInputStream(secDecoder.getPenProtocolData());		
	}

	/**
	 * The hash base order, communication header, security header, IV, then random padding, must
	 * match the sending side or every message fails the check.
	 */
	private void checkHash () throws IOException, MiladorException { 
		// Build hash base       
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		baos.write(secDecoder.getCommunicationHeader());
		baos.write(secDecoder.getSecurityHeader());
		baos.write(secDecoder.getIv());
		baos.write(randomPadding);
		byte[] hashBase = baos.toByteArray();   
		Utilities.traceByteArray(this, hashBase, "Hash base");  

		// Trace recieved hash value
		byte[] receivedHash = secDecoder.getHashedOutput(); 
		Utilities.traceByteArray(this, receivedHash, "receivedHash"); 
		
		// Create hash value
		hash.setBlockSize(receivedHash.length);
		byte[] calculatedHash = hash.hashCode(hashBase, 0, hashBase.length);
		Utilities.traceByteArray(this, calculatedHash, "calculatedHash");  

		// Compare calculated hash to received hash
		if (calculatedHash.length != receivedHash.length) {
			throw new MiladorException ("Hashcode length mismatch");
		}
		// The first differing byte throws, leaving commonHash unset.
		for (int i = 0; i < calculatedHash.length; i++) {
			if (calculatedHash[i] != receivedHash[i]) {
				throw new MiladorException ("Hashcode mismatch");
			}
		}
		
		commonHash = calculatedHash; 		
	}
}
