/*
 * Builds an encrypted version 3.0 lookup request on the client side. Callers set the ids and block
 * size, write the pen protocol payload into the stream from getPenProtocolOutputStream, then call
 * encrypt with the symmetric key and finally encode. encrypt copies the buffered payload, prepares
 * both Rijndael instances and the record's IV, padding and sizes, and computes the common hash. It
 * then has BlockEncryptor produce the encrypted blocks. encode validates and serializes the shared
 * SecurityProtocolRecord.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.LookupRequestEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LookupRequestEncoderImpl implements LookupRequestEncoder {
	/**
	 * Collects everything written through getPenProtocolOutputStream; its contents are copied into
	 * the record only when encrypt runs, so writes made after encrypt are not sent.
	 */
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private SecurityProtocolRecord secEncoder = new SecurityProtocolRecord();

	public LookupRequestEncoderImpl() {
		super();
		// communication type 0 = pen request, flag 2 = encrypted
		secEncoder.setCommunicationType((byte) 0);
		secEncoder.setEncryptionFlag((byte) 2);

		// A failure here is only logged, leaving crypto and hash null.
		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + e);
		}
	}

	public void setPenId(long id) {
		secEncoder.setPenId(id);
	}

	public void setRoundTripId(long id) {
		secEncoder.setRoundTripId(id);
	}

	public void setPenProtocolVersion(short version) {
		secEncoder.setPenProtocolVersion(version);
	}

	public void setPenProtocolBlockSize(short size) {
		secEncoder.setDataBlockSize(size);
	}

	public void encrypt(byte[] symKey) throws MiladorException, IOException {
		initiate(symKey);
		createCommonHash();
		// The common hash becomes the hash cipher's IV, so it must be created after initiate and
		// before BlockEncryptor runs.
		hash.setInitialVector(secEncoder.getCommonHash());
		BlockEncryptor e = new BlockEncryptor(secEncoder.getData(), secEncoder.getDataBlockSize(), secEncoder.getRandomPadding(), crypto, hash);
		secEncoder.setEncryptedData(e.getEncryptedArray());
		secEncoder.setEncryptedRandomPadding(e.getEncryptedRandomPadding());
	}

	public OutputStream getPenProtocolOutputStream() throws IOException {
		// Each call wraps the same buffer, so writes through several returned streams accumulate
		// in order.
		return new DataOutputStream(protocolStream);
	}

	public byte[] encode() throws IOException, MiladorException {
		secEncoder.validate();
		return secEncoder.getBytes();
	}
	private void initiate(byte[] symKey) throws IOException, MiladorException {
		secEncoder.setEncryptionFlag((byte) 2);
		secEncoder.setData(protocolStream.toByteArray());
		// HASH_SIZE / 2 gives a 16-byte content cipher block; the hash cipher below uses the full
		// 32.
		crypto.setBlockSize(Meta.TypeSize.HASH_SIZE / 2);
		crypto.setKey(symKey);
		// The IV is read back from the cipher after this call and stored in the record, where the
		// decoder takes it from.
		crypto.setInitialVector(null);
		hash.setBlockSize(Meta.TypeSize.HASH_SIZE);
		secEncoder.setIv(crypto.getInitialVector());
        RandomGenerator aRandomGenerator = null;
		try { 
            aRandomGenerator = new RandomGenerator(); 
            // 16 bytes of random padding; if the generator fails, the IV is reused as padding and
            // only an information message is logged.
            secEncoder.setRandomPadding(aRandomGenerator.getRandom(Meta.TypeSize.HASH_SIZE / 2)); 
        } catch(IOException anIOException) { 
            Log.logInformation("Failed to generate new random padding."
                    + "Using default." + anIOException); 
            secEncoder.setRandomPadding(crypto.getInitialVector()); 
        }
		// A block size of zero means none was set, so the 512-byte default is used.
		if(secEncoder.getDataBlockSize() == 0) {
            secEncoder.setDataBlockSize(Meta.DEFAULT_PP_BLOCK_SIZE); 
        }
		secEncoder.setDataBlockHashSize((short) Meta.TypeSize.HASH_SIZE);
	}

	private void createCommonHash() throws IOException, MiladorException {
		secEncoder.createCommonHash(hash);
	}

}
