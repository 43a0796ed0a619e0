/*
 * Builds a response of communication type 3 and can encrypt the pen protocol data under a
 * symmetric key. One constructor starts empty. The other copies the pen id, round-trip id and
 * block size from a decoded request and keeps that request, so encode encrypts with the request's
 * symmetric key whenever the request was encrypted. Encryption takes a snapshot of the buffered
 * data and creates a fresh IV and padding block. It hashes headers, IV and padding, then
 * block-encrypts the data with per-block hashes chained from that hash. encode places either that
 * hash or the plain data into the header set and serializes it.
 */
package com.milador.infra.core.security.security_1_0;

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

public class ApplicationResponseEncoderImpl implements ApplicationResponseEncoder {
    private SecurityDataEncoder     secEncoder  = null;
    /**
     * Set only through the second constructor; encode checks it to decide whether to encrypt.
     */
    private ApplicationRequestDecoder appDecoder = null;

    private SymmetricCrypto         crypto      = null;
    private SymmetricCrypto         hash        = null;

    private ByteArrayOutputStream   protocolStream  = new ByteArrayOutputStream();
    private byte[]  iv              = null;
    private byte[]  randomPadding   = null;
    private byte[]  ppData          = null;
    private byte[]  encPpData       = null;
    private byte[]  commonHash      = null;

    /**
     * Zero means unset; initiate then substitutes 512 and writes it to the header.
     */
    private short ppBlockSize       = 0;

    private static final int ENCRYPT_BLOCKSIZE = 16;
    private static final int HASHSIZE = 32;

    public ApplicationResponseEncoderImpl() {
        secEncoder = new SecurityDataEncoder();
        secEncoder.setCommunicationType((byte) 3);
    }

    public ApplicationResponseEncoderImpl(ApplicationRequestDecoder
                                          appDecoder) {
        secEncoder = new SecurityDataEncoder();
        this.appDecoder = appDecoder;

        secEncoder.setPenId(this.appDecoder.getPenId());
        secEncoder.setSessionId(this.appDecoder.getRoundTripId());
        secEncoder.setPpBlockSize(this.appDecoder.getPenProtocolBlockSize());
        // Copied from the request, so the response uses the block size the request declared.
        ppBlockSize = this.appDecoder.getPenProtocolBlockSize();
        secEncoder.setCommunicationType((byte) 3);
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseEncoder#setPenId(long)
     */
    public void setPenId(long penId) {
        secEncoder.setPenId(penId);
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseEncoder#setRoundTripId(long)
     */
    public void setRoundTripId(long roundTripId) {
        secEncoder.setSessionId(roundTripId);
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseEncoder#setPenProtocolBlockSize(short)
     */
    public void setPenProtocolBlockSize(short ppBlockSize) {
        secEncoder.setPpBlockSize(ppBlockSize);
        this.ppBlockSize = ppBlockSize;
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseEncoder#getPenProtocolOutputStream()
     */
    public OutputStream getPenProtocolOutputStream() throws IOException {
        // Every returned stream writes straight into the one shared buffer, in call order.
        return new DataOutputStream(protocolStream);
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseEncoder#encrypt(byte[])
     */
    public void encrypt(byte[] symKeyMaterial) throws MiladorException, IOException {
        // initiate captures the data and the IV, and createHash reads both, so the order is fixed;
        // the hash result then seeds the chained block hashes.
        initiate(symKeyMaterial);
        createHash();
        hash.setInitialVector(commonHash);
        BlockEncryptor encryptor = new BlockEncryptor(ppData, ppBlockSize, randomPadding, crypto, hash);
        encPpData =  encryptor.getEncryptedArray();
        // No ticket here, so only the data length is recorded.
        secEncoder.setEncryptedPenData(encPpData, ppData.length);
        byte[] encryptedRandomPadding = encryptor.getEncryptedRandomPadding();
        secEncoder.setEncryptedRandomPadding(encryptedRandomPadding);

    }
    public byte[] encode() throws IOException, MiladorException {
        // With an encrypted request, encryption happens here, so all protocol data must be written
        // before encode. If encrypt was called earlier as well, initiate runs again and replaces
        // IV, padding and data.
        if (appDecoder != null && appDecoder.isEncrypted()) {
            encrypt(appDecoder.getSymmetricKey());
        }
        //Add final hash to security data encoder
        if ((secEncoder.getEncryptionFlags() & 2) > 0) {
            // Flag bit 2 is set only by initiate; without it the plain buffer is sent.
            secEncoder.setHashedOutput(commonHash);
        } else {
            secEncoder.setPenProtocolData(protocolStream.toByteArray());
        }

        return secEncoder.getBytes();
    }

    private void initiate(byte[] symKeyMaterial) throws IOException,
            MiladorException {
        // Set before the headers are serialized, so the hashed header bytes already show the
        // content as encrypted.
        secEncoder.setEncryptionFlag((byte) 2);
        ppData = protocolStream.toByteArray();
        secEncoder.setPenProtocolDataSize(ppData.length);
        // Initiate crypto for symmetric chipper
        try {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory.create(
                    "com.milador.infra.core.security.common.Rijndael");
        } catch (Exception ex) {
            Log.logFatal(" Failed to initiate symmetric crypto : " + ex);
            throw new MiladorException(" Failed to initiate symmetric crypto : " +
                                     ex);
        }
        //Block size is CryptoType specific. 16 bytes for Rijndael
        crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
        // Here the key is set before the IV is regenerated; the request encoder sets its key only
        // after.
        crypto.setKey(symKeyMaterial);
        crypto.setInitialVector(null); //NOTE! this will change the IV to a new random.

        //Block size is CryptoType specific. 32 bytes for Rijndael
        hash.setBlockSize(HASHSIZE);

        iv = crypto.getInitialVector();
        secEncoder.setIv(iv); //set IV for the crypto to the security header

        //Generate random block for the random padding after the header
        try {
            randomPadding = (new RandomGenerator()).getRandom(ENCRYPT_BLOCKSIZE);
        } catch (IOException ex) {
            Log.logInformation("Failed to generate new random padding." + "Using default." +
                               ex);
            // If random generation fails, the IV doubles as the padding block.
            randomPadding = iv;
        }
        // Always 16, the cipher block size; ApplicationResponseDecoderImpl sets its cipher block
        // size from this value.
        secEncoder.setRandomPaddingSize((byte) ENCRYPT_BLOCKSIZE);

        if (ppBlockSize == 0) {
            ppBlockSize = 512;
            secEncoder.setPpBlockSize(ppBlockSize);
        }
    }

    private void createHash() throws IOException, MiladorException {
        byte[] hashBytes = new byte[HASHSIZE];
        // The placeholder is in place before the headers are serialized, so the hashed header
        // bytes contain a hash field of HASHSIZE bytes.
        secEncoder.setHashedOutput(hashBytes); //set a placeholder for the hash output

        //create unencypted data for the hash prefix
        SecurityHashDecoder headerData = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));
        //start creating hash input - data prefix
        //write all security headers to an array
        //including the IV block and the random block for the encryption.

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        output.write(headerData.getCommunicationHeader());
        output.write(headerData.getSecurityHeader());

        // Unlike the request hash, no random number goes in here;
        // ApplicationResponseDecoderImpl.checkHash rebuilds the same sequence of headers, IV and
        // padding.
        output.write(iv);
        output.write(randomPadding);

        byte[] hashBase = output.toByteArray();
        Utilities.traceByteArray(this, hashBase, "Hash base");
        hash.setBlockSize(hashBytes.length);
        byte[] hashResult = hash.hashCode(hashBase, 0, hashBase.length);
        Utilities.traceByteArray(this, hashResult, "Hash");

        // encode stores this as the header hash, and encrypt seeds the hash engine with it.
        commonHash = hashResult;
    }
}
