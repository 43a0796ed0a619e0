/*
 * Reads a response of communication type 3 and, when flag bit 2 marks it as encrypted, decrypts
 * and checks its pen protocol data with a symmetric key from the caller. The constructor parses
 * every header through SecurityDataDecoder and creates the two cipher instances only for encrypted
 * content. decrypt rebuilds the hash input from the received headers, the IV and the decrypted
 * padding block, and compares the result with the hash carried in the message. It then has
 * BlockDecryptor check the per-block hashes chained from that value. Data becomes readable only
 * after both checks pass; unencrypted content is returned as it was read.
 */
package com.milador.infra.core.security.security_1_0;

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

public class ApplicationResponseDecoderImpl implements ApplicationResponseDecoder {
    private SecurityDataDecoder secDecoder = null;

    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;

    /**
     * Set only at the end of a decrypt in which both hash checks passed; it gates access to
     * ppData.
     */
    private boolean decrypted = false;

    private byte[]  randomPadding   = null;
    private byte[]  ppData          = null;
    private byte[]  commonHash      = null;

    /**
     * Constructor for a decoder of an application server response.
     * @param is    - the incoming stream.
     * @throws IOException
     * @throws MiladorException
     */
    public ApplicationResponseDecoderImpl(InputStream is) throws IOException, MiladorException {
        secDecoder = new SecurityDataDecoder(is);
        //check that this is being call for  a response
        if (secDecoder.getCommunicationType() != 3) {
            // Any other type, such as a request of type 2, is rejected before decrypt can be
            // reached.
            throw new MiladorException("Invalid decoder for communication type "+ secDecoder.getCommunicationType());
        }

        //Create crypto needs if data is encrypted.
        if (isEncrypted()) {
            // Initiate crypto for symmetric chipper
            try {
                crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
                hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            } catch (Exception ex) {
                Log.logFatal(" Failed to initiate symmetric crypto : " + ex);
                throw new MiladorException(" Failed to initiate symmetric crypto : " + ex);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseDecoder#getPenId()
     */
    public long getPenId() {
        return secDecoder.getPenId();
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseDecoder#getRoundTripId()
     */
    public long getRoundTripId() {
        return secDecoder.getSessionId();
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseDecoder#getPenProtocolBlockSize()
     */
    public short getPenProtocolBlockSize() {
        return secDecoder.getPpBlockSize();
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseDecoder#isEncrypted()
     */
    public boolean isEncrypted() {
        // Tests only bit 2, so flag values 2 and 6 both count as encrypted.
        return ((secDecoder.getEncryptionFlags() & 2) > 0);
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseDecoder#decrypt(byte[])
     */
    public void decrypt(byte[] rnd) throws IOException, MiladorException {
        if (!isEncrypted()) {
            throw new MiladorException("Content not encrypted");
        }
        byte r = secDecoder.getRandomPaddingSize();
        byte[] data = null;
        int datasize = secDecoder.getPenProtocolDataSize();

        // The cipher block size is taken from the padding size field, which both encoders here
        // write as 16.
        crypto.setBlockSize(r);
        crypto.setKey(rnd);
        crypto.setInitialVector(secDecoder.getIv());

        hash.setBlockSize(secDecoder.getHashSize());

        // Puts the encrypted padding block in front of the encrypted data, and both go to
        // BlockDecryptor as one array.
        byte[] mergedRandomPaddingAndData = new byte[secDecoder.getEncryptedPenData().length + secDecoder.getEncryptedRandomPadding().length];
        System.arraycopy( secDecoder.getEncryptedRandomPadding(), 0, mergedRandomPaddingAndData, 0, secDecoder.getEncryptedRandomPadding().length);
        System.arraycopy( secDecoder.getEncryptedPenData(), 0, mergedRandomPaddingAndData, secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length);

        BlockDecryptor decryptor = new BlockDecryptor(mergedRandomPaddingAndData, secDecoder.getPpBlockSize(), datasize, crypto , hash);
        data = decryptor.getData();
        // checkHash needs this decrypted padding block, so it runs after decryption. It also
        // produces commonHash, so it must come before verifyHashes. Either check throws on
        // mismatch, which leaves decrypted false.
        randomPadding = decryptor.getRandomPadding();


        //Check header hashcode
        checkHash();
        //Check the data hashes
        decryptor.verifyHashes(commonHash);

        //it checks out, copy the rest of the data to another array.
        ppData = new byte[datasize];
        // Copies only the declared data size, dropping any bytes the decryptor returns beyond it.
        System.arraycopy( data, 0, ppData, 0, datasize);
        decrypted = true;
    }

    /* (non-Javadoc)
     * @see com.milador.infra.core.security.ApplicationResponseDecoder#getPenProtocolInputStream()
     */
    public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
        if (isEncrypted()) {
            // Encrypted content is never handed out before a successful decrypt.
            if (!decrypted) throw new ContentNotDecryptedException();
            return new ByteArrayInputStream(ppData);
        } else {
            return new ByteArrayInputStream(secDecoder.getPenProtocolData());
        }
    }

    private void checkHash() throws IOException, MiladorException {
        //create unencypted data for the hash prefix
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Hash input is the communication header, security header, IV and padding block, with no
        // random number; this matches the order in ApplicationResponseEncoderImpl.createHash.
        output.write(secDecoder.getCommunicationHeader());
        output.write(secDecoder.getSecurityHeader());

        output.write(secDecoder.getIv());
        output.write(randomPadding);
        byte[] hash = output.toByteArray();
        Utilities.traceByteArray(this, hash, "Hash base");

        byte[] hashFromServer = secDecoder.getHashedOutput();
        Utilities.traceByteArray(this, hashFromServer, "receivedHash");

        // The hash length follows the received hash, so a 32-byte hash in the message gives a
        // 32-byte calculation.
        this.hash.setBlockSize(hashFromServer.length);
        byte[] hashFromPen = this.hash.hashCode(hash, 0, hash.length);
        Utilities.traceByteArray(this, hashFromPen, "calculatedHash");

        // A length difference or any differing byte throws; commonHash is set only when every byte
        // matches.
        if (hashFromPen.length != hashFromServer.length) {
            throw new MiladorException("Hashcode length mismatch");
        }
        for (int i = 0; i < hashFromPen.length; i++) {
            if (hashFromPen[i] != hashFromServer[i]) {
                throw new MiladorException("Hashcode mismatch");
            }
        }
        commonHash = hashFromPen;
    }
}
