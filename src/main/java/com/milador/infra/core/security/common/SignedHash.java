/*
 * Builds a 128-byte digest that binds a public key's modulus and exponent, a URL and a pen-id
 * range, and encrypts it with a private key to form a signature. Callers set the key, URL and
 * range through the setters or the four-argument getSignedHash, which stores them in the fields.
 * createHash hashes each piece separately with a Rijndael-based hash function and joins the
 * results. sign then encrypts that digest with the signing key. The public key and URL must be set
 * before either getter runs, or createHash throws NullPointerException.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.EncryptionFailedException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.testkeys.KeyFinder;
import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SignedHash {
	private PrivateKey  privKey =  null;
	private PublicKey   pubKey  =  null;
	/**
	 * The pen-id range stays 0 to 0 until setPenIdRange is called, and that range still goes into
	 * the hash.
	 */
	private long        penIdMin = 0l;
	private long        penIdMax = 0l;
	private byte[]      url = null;

	public SignedHash() {
	}

	public SignedHash(PrivateKey privKey) { 
		this.privKey = privKey;
	}

	public void setUrl(byte[] url) { 
		this.url = url;
	}

	public byte[] getUrl() { 
		return url;
	}

	public void setPenIdRange(long penIdMin, long penIdMax) { 
		this.penIdMin = penIdMin;
		this.penIdMax = penIdMax;
	}

	public long getPenIdMax() { 
		return penIdMax;
	}

	public long getPenIdMin() { 
		return penIdMin;
	}

	public void setPublicKey(PublicKey pubKey) { 
		this.pubKey = pubKey;
	}

	public PublicKey getPublicKey() { 
		return pubKey;
	}

	public void setSigningKey(PrivateKey privKey) { 
		this.privKey = privKey;
	}

	public PrivateKey getSigningKey() { 
		return privKey;
	}

	/**
	 * Because the arguments are kept in the fields, a later getUnsignedHash call returns the
	 * digest of these same inputs, as main relies on.
	 */
	public byte[] getSignedHash(
			  PublicKey pubKey, 
			  byte[]    url, 
			  long      penIdMin, 
			  long      penIdMax) throws IOException, MiladorException, EncryptionFailedException {
		setPublicKey(pubKey);
		setUrl(url);
		setPenIdRange(penIdMin, penIdMax);
		return sign(createHash());
	}
	public byte[] getSignedHash() throws IOException, MiladorException, EncryptionFailedException {
		return sign(createHash());
	}	
	public byte[] getUnsignedHash() throws IOException, MiladorException {
		return createHash();
	}		

	/**
	 * Encrypting the digest with the private key is what makes it a signature here; the result
	 * depends only on privKey and the digest.
	 */
	private byte[] sign(byte[] hash) throws EncryptionFailedException {
		EncryptorImpl enc = new EncryptorImpl(privKey);
		return enc.encrypt(hash);
	}

	private byte[] createHash() throws IOException, MiladorException {
		// Generate penId hash
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		// writeLong emits 8 big-endian bytes, so the range 1000..1000002 becomes a fixed 16-byte
		// array that is hashed like the other pieces.
		dos.writeLong(penIdMin);
		dos.writeLong(penIdMax);
		byte[] penId = os.toByteArray();
		
		SymmetricCrypto hashFunction = SymmetricCryptoFactory.create(Utilities.RIJNDAEL);
		hashFunction.setBlockSize(32);
		hashFunction.setInitialVector(null);
		
		// Take the hash of all components in the lookup table
		byte[] p = hashFunction.hashCode(pubKey.getModulus(), 0, pubKey.getModulus().length);
		byte[] q = hashFunction.hashCode(pubKey.getExponent(), 0, pubKey.getExponent().length);
		byte[] u = hashFunction.hashCode(url, 0, url.length);
		byte[] pid = hashFunction.hashCode(penId, 0, penId.length);
		
		// combine the hash of all components in the lookup table to create a hash of
		// the entire lookup table
		byte[] fullHash = new byte[128];
		System.arraycopy(p, 0, fullHash, 0, p.length);
		System.arraycopy(q, 0, fullHash, p.length, q.length);
		System.arraycopy(u, 0, fullHash, p.length + q.length, u.length);
		System.arraycopy(pid, 0, fullHash, p.length + q.length + u.length, pid.length);
		return fullHash;
	}

	// Sign a lookup table using server key
	public static void main(String[] argv) {
		try {
			// Load the test keys
			PublicKey pubKey = KeyFinder.getApplicationEncryptionKey();
			PrivateKey privKey = KeyFinder.getServerSigningKey(1);
			SignedHash app = new SignedHash(privKey);
			byte[] signature = app.getSignedHash(pubKey, new String("www.aftonbladet.se").getBytes(), 1000,1000002);
			System.out.println(Utilities.printByteArray(signature,"Signed hash"));
			// This reuses the key, URL and range stored by the earlier getSignedHash call.
			System.out.println(Utilities.printByteArray(app.getUnsignedHash(),"Unsigned hash"));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
