/*
 * Builds an outgoing request of communication type 2 and can encrypt the pen protocol bytes the
 * caller writes through getPenProtocolOutputStream. The caller sets ids, the block size and an
 * optional ticket, writes its data, then calls encrypt(PublicKey) and finally encode(). encrypt
 * takes a snapshot of the buffered data, so bytes written afterwards are not encrypted. It draws a
 * random number and lets a key transport derive the symmetric key and an encrypted form of that
 * number. It then hashes the headers, the random number, the IV and a padding block, and
 * block-encrypts ticket plus data with per-block hashes chained from that header hash. Every
 * header value goes into one SecurityDataEncoder, which encode serializes.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.SymmetricKeyTransport;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.SymmetricKeyTransportImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ApplicationRequestEncoderImpl implements ApplicationRequestEncoder {
    private static final int HASHSIZE = 32;
    /**
     * Length in bytes of the random number from which the symmetric key is derived.
     */
    private static final int RANDOMSIZE = 128;
    private SecurityDataEncoder secEncoder = null;
    private static final int ENCRYPT_BLOCKSIZE = 16;

    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;

    private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
    private byte[] rnd = null;
    private byte[] iv = null;
    private byte[] randomPadding = null;
    private byte[] ppData = null;
    private byte[] encPpData = null;
    private byte[] tckt = null;
    private byte[] commonHash = null;

    /**
     * Zero means unset; initiate then substitutes 512 and writes that value to the header.
     */
    private short ppBlockSize = 0;

    public ApplicationRequestEncoderImpl() {
        secEncoder = new SecurityDataEncoder();
        // Every request built by this class carries communication type 2.
        secEncoder.setCommunicationType((byte) 2);
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationRequestEncoder#setPenId(long)
     */
    public void setPenId(long penId) {
        secEncoder.setPenId(penId);
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationRequestEncoder#setRoundTripId(long)
     */
    public void setRoundTripId(long roundTripId) {
        secEncoder.setSessionId(roundTripId);
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationRequestEncoder#setPenProtocolVersion(short)
     */
    public void setPenProtocolVersion(short version) {
        secEncoder.setPpVersion(version);
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationRequestEncoder#setPenProtocolBlockSize(short)
     */
    public void setPenProtocolBlockSize(short ppBlockSize) {
        secEncoder.setPpBlockSize(ppBlockSize);
        this.ppBlockSize = ppBlockSize;
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationRequestEncoder#setTicket(byte[])
     */
    public void setTicket(byte[] tckt) {
        this.tckt = tckt;
        // ORs flag 4 into the header flags, so together with the flag 2 set by encrypt the header
        // carries 6. The ticket must not be null, because its length is read at once.
        secEncoder.setEncryptionFlag((byte) 4);
        secEncoder.setTicketSize((short) tckt.length);
        Utilities.traceByteArray(this, tckt, " Ticket ");
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationRequestEncoder#getPenProtocolOutputStream()
     */
    public OutputStream getPenProtocolOutputStream() throws IOException {
        // Each call wraps the same shared buffer, and DataOutputStream writes straight through to
        // it, so bytes from every returned stream land in protocolStream in call order.
        return new DataOutputStream(protocolStream);
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationRequestEncoder#encrypt(com.milador.infra.core.security.PublicKey)
     */
    public byte[] encrypt(PublicKey key) throws IOException, MiladorException {
        // Must run first, because it captures the protocol data and creates the IV, the padding
        // block and both cipher instances that the steps below use.
        initiate();

        // create random number
        RandomGenerator rnd2 = new RandomGenerator();
        rnd = rnd2.getRandom(RANDOMSIZE);
        byte[] keymodulus = key.getModulus();
        byte t1 = (byte) ((keymodulus[0] & 0x80) >>> 7);
        byte r1 = 0;
        short t = (short) (keymodulus[0] & 0x7F);
        // t1 is the top bit and t the low seven bits of the modulus's first byte, so the sum is
        // that byte read as unsigned 0..255; for 0xC5, t1=1 and t=69, giving 69+128=197.
        short keymodHighEndian = (short) (t + ((short) t1 * (short) 0x80));
        t1 = (byte) ((rnd[0] & 0x80) >>> 7);
        t = (short) (rnd[0] & 0x7F);
        short rndHighEndian = (short) (t + ((short) t1 * (short) 0x80));

        // Halves the random number's first byte until it is below the modulus's first byte,
        // drawing a fresh random array whenever halving reaches zero. For example, a modulus byte
        // of 0x90 (144) and a random byte of 0xF0 (240) give 120 after one shift, which ends the
        // loop.
        while (rndHighEndian >= keymodHighEndian) {
            r1 = (byte) (((int) rnd[0] & 0xFF) >>> 1);
            rnd[0] = r1;
            if (r1 == 0)
                rnd = rnd2.getRandom(RANDOMSIZE);
            t1 = (byte) ((rnd[0] & 0x80) >>> 7);
            t = (short) (rnd[0] & 0x7F);
            rndHighEndian = (short) (t + ((short) t1 * (short) 0x80));
        }

        SymmetricKeyTransport keyTransport = new SymmetricKeyTransportImpl(crypto, key);

        //Set key signature and transported key
        byte[] symKey = keyTransport.generateKey(rnd);
        secEncoder.setAppKeyId(key.getKeyId());
        secEncoder.setKeyTransport(keyTransport.getEncryptedRandomNumber());
        encrypt(symKey);

        // Returned so the caller holds the symmetric key once this encoder is done.
        return symKey;

    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationRequestEncoder#encode()
     */
    public byte[] encode() throws IOException, MiladorException {
        // Only encrypt sets flag bit 2. With that bit the header receives the computed hash, and
        // the pen data already holds the encrypted array; without it the raw buffer is sent
        // unencrypted.
        if ((secEncoder.getEncryptionFlags() & 2) > 0) {
            secEncoder.setHashedOutput(commonHash);
        } else {
            secEncoder.setPenProtocolData(protocolStream.toByteArray());
        }

        return secEncoder.getBytes();
    }

    /**
     * The parameter is the symmetric key and shadows the field rnd; createHash still reads the
     * field, meaning the random number and not this key.
     */
    private void encrypt(byte[] rnd) throws IOException, MiladorException {
        crypto.setInitialVector(iv);
        crypto.setKey(rnd);

        createHash();
        // Seeds the hash engine with the header hash, so the per-block hashes computed by
        // BlockEncryptor are chained from it.
        hash.setInitialVector(commonHash);

        byte[] data = null;
        // A ticket, when set, precedes the pen data in the encrypted array. Its length is recorded
        // separately, so with a 40-byte ticket and 100 data bytes, 140 bytes are encrypted while
        // 100 and 40 are stored.
        if(tckt != null){
            data = new byte[ppData.length + tckt.length];
            System.arraycopy( tckt, 0, data, 0, tckt.length);
            System.arraycopy( ppData, 0, data, tckt.length, ppData.length);
        } else {
            data = new byte[ppData.length];
            System.arraycopy( ppData, 0, data, 0, data.length);
        }

        BlockEncryptor encryptor = new BlockEncryptor(data, ppBlockSize, randomPadding, crypto, hash);
        encPpData = encryptor.getEncryptedArray();
        if(tckt != null){
            secEncoder.setEncryptedPenData(encPpData, ppData.length, (short) tckt.length);
        } else {
            secEncoder.setEncryptedPenData(encPpData, ppData.length);
        }

        byte[] encryptedRandomPadding = encryptor.getEncryptedRandomPadding();
        secEncoder.setEncryptedRandomPadding(encryptedRandomPadding);
        // initiate already set flag 2; ORing it again changes nothing.
        secEncoder.setEncryptionFlag((byte) 2);
    }

    private void initiate() throws IOException, MiladorException {
        // Setting the flag before the headers are serialized means the header bytes that
        // createHash hashes already show the content as encrypted.
        secEncoder.setEncryptionFlag((byte) 2);

        ppData = protocolStream.toByteArray();
        secEncoder.setPenProtocolDataSize(ppData.length);

        // Initiate crypto engines
        try {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
        } catch (Exception ex) {
            Log.logFatal(" Failed to initiate symmetric crypto : " + ex);
            throw new MiladorException(" Failed to initiate symmetric crypto : " + ex);
        }
        //Block size is CryptoType specific. 16 bytes for Rijndael
        crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
        crypto.setInitialVector(null); //NOTE! this will change the IV to a new random.

        //Block size is CryptoType specific. 32 bytes for Rijndael
        hash.setBlockSize(HASHSIZE);

        // Read back after the null set above, so this is the newly generated IV, which also goes
        // into the header and the hash input.
        iv = crypto.getInitialVector();
        secEncoder.setIv(iv); //set IV for the crypto to the security header

        //Generate random block for the random padding after the header
        try {
            randomPadding = (new RandomGenerator()).getRandom(ENCRYPT_BLOCKSIZE);
        } catch (IOException ex) {
            Log.logInformation("Failed to generate new random padding." +
                    "Using default." + ex);
            // If random generation fails, the IV doubles as the padding block.
            randomPadding = iv;
        }
        // Always 16, the cipher block size; the response decoder sets its cipher block size from
        // this field.
        secEncoder.setRandomPaddingSize((byte) ENCRYPT_BLOCKSIZE);

        if (ppBlockSize == 0) {
            ppBlockSize = 512;
            secEncoder.setPpBlockSize(ppBlockSize);
        }

    }

    private void createHash() throws IOException, MiladorException {
        byte[] hashBytes = new byte[HASHSIZE];
        // The placeholder is in place before the headers are serialized, so the header bytes
        // hashed below already contain a hash field of HASHSIZE bytes.
        secEncoder.setHashedOutput(hashBytes); //set a placeholder for the hash output

        //create unencypted data for the hash prefix
        SecurityHashDecoder headerData = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));
        //start creating hash input - data prefix
        //write all security headers to an array

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        output.write(headerData.getCommunicationHeader());
        output.write(headerData.getSecurityHeader());

        // Request hash input order: communication header, security header, random number, IV,
        // padding block. The response side leaves out the random number.
        output.write(rnd);
        output.write(iv); //include first IV block
        output.write(randomPadding); //include the extra random block.
        byte[] hashBase = output.toByteArray();
        Utilities.traceByteArray(this, hashBase, "Hash base");
        hash.setBlockSize(hashBytes.length);
        // The cipher's hash overload over the whole input; its result becomes commonHash, which
        // encode stores and the block hashes are chained from.
        byte[] hashResult = hash.hashCode(hashBase, 0, hashBase.length);
        Utilities.traceByteArray(this, hashResult, "Hash");
        commonHash = hashResult;
    }
}
