/*
 * Builds a version 3.0 lookup response on the server side, with an optional ticket, application
 * public key and encryption. The no-argument constructor starts an empty type 1 record. The other
 * constructor copies pen id, round-trip id and block size from a decoded request and, if that
 * request was encrypted, keeps its symmetric key so encode encrypts automatically. Callers write
 * the payload through getPenProtocolOutputStream, optionally set a ticket and key, and call encode
 * last; an explicit encrypt call replaces the automatic key. The ticket is prepended to the
 * payload inside the encrypted data, where LookupResponseDecoderImpl splits it off by ticket size.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.LookupResponseEncoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LookupResponseEncoderImpl implements LookupResponseEncoder {
    /**
     * Payload buffer, read by encrypt and by the unencrypted path of encode, so all writes must
     * happen before encode.
     */
    private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();

    private byte[] ticket = null;

    private SymmetricCrypto crypto = null;

    private SymmetricCrypto hash = null;

    /**
     * Request key used for automatic encryption in encode; encrypt clears it so the payload is not
     * encrypted twice.
     */
    private byte[] autoEncryptKey = null;

    /**
     * True when the request was encrypted but its key could not be read; encode then refuses to
     * build a response unless encrypt was called.
     */
    private boolean autoEncryptKeyMissing = false;

    private SecurityProtocolRecord secEncoder = new SecurityProtocolRecord();

    public LookupResponseEncoderImpl() {
        super();
        // communication type 1 = application response
        secEncoder.setCommunicationType((byte) 1);
        try { 
            crypto = SymmetricCryptoFactory.create(
                    "com.milador.infra.core.security.common.Rijndael"); 
            hash = SymmetricCryptoFactory.create(
                    "com.milador.infra.core.security.common.Rijndael"); 
        } catch(Exception anException) { 
            Log.logFatal(" Failed to initiate symmetric crypto : "
                           + anException); 
        }
    }

    /**
     * Creates a response encoder that answers the given request.
     * 
     * @param request a LookupRequestDecoder
     */
    public LookupResponseEncoderImpl(LookupRequestDecoder request) {
        super();
        secEncoder.setPenId(request.getPenId());
        secEncoder.setRoundTripId(request.getRoundTripId());
        secEncoder.setDataBlockSize(request.getPenProtocolBlockSize());
        secEncoder.setCommunicationType((byte) 1);
        if (request.isEncrypted() == true) {
            try { 
                // getSymmetricKey throws until the request has been decrypted, so this constructor
                // must run after decrypt; otherwise the failure is logged and
                // autoEncryptKeyMissing is set.
                autoEncryptKey = request.getSymmetricKey(); 
            } catch(Exception anException) { 
                Log.logFatal(" Failed extract symmetric key : "
                               + anException); 
                autoEncryptKeyMissing = true;
            }
        }
        try { 
            crypto = SymmetricCryptoFactory.create(
                    "com.milador.infra.core.security.common.Rijndael"); 
            hash = SymmetricCryptoFactory.create(
                    "com.milador.infra.core.security.common.Rijndael"); 
        } catch(Exception anException) { 
            Log.logFatal(" Failed to initiate symmetric crypto : "
                           + anException); 
        }
    }

    public void setPenId(long id) {
        secEncoder.setPenId(id);
    }

    public void setRoundTripId(long id) {
        secEncoder.setRoundTripId(id);
    }

    public void setPenProtocolBlockSize(short size) {
        secEncoder.setDataBlockSize(size);
    }

    public void setApplicationEncryptionKey(PublicKey key) {
        // Stores the key's id, exponent and modulus in the record, from which the decoder's
        // getApplicationKey rebuilds the key.
        secEncoder.setAppKeyId(key.getKeyId());
        secEncoder.setAppExponent(key.getExponent());
        secEncoder.setAppModulo(key.getModulus());
        // flag 8 = application encryption key present
        secEncoder.setEncryptionFlag((byte) 8);
    }

    public OutputStream getPenProtocolOutputStream() throws IOException {
        return new DataOutputStream(protocolStream);
    }

    public void setTicket(byte[] ticket) {
        this.ticket = ticket;
        // flag 4 = ticket present
        secEncoder.setEncryptionFlag((byte) 4);
        // The ticket length is narrowed to a short; the decoder uses this size to split the ticket
        // from the data.
        secEncoder.setTicketSize((short) this.ticket.length);
        Utilities.traceByteArray(this, this.ticket," Ticket ");
    }

    public void encrypt(byte[] symKey) throws MiladorException, IOException {
        secEncoder.setEncryptionFlag((byte) 2);
        // Clearing the automatic key stops encode from encrypting again with the request's key.
        autoEncryptKey = null;
        initiate(symKey);
        byte[] data = protocolStream.toByteArray();
        // The data size counts only the payload, not the ticket prepended below.
        secEncoder.setDataSize(data.length);
        Utilities.traceByteArray(this,data,"Data to encrypt");
        createCommonHash();
        hash.setInitialVector(secEncoder.getCommonHash());
        byte[] p = null;
        // Layout is ticket bytes then payload bytes; e.g. a 40-byte ticket and a 984-byte payload
        // give a 1024-byte plaintext.
        if(ticket != null) {
            p = new byte[data.length + ticket.length];
            System.arraycopy(ticket, 0, p, 0, ticket.length);
            System.arraycopy(data, 0, p, ticket.length, data.length);
        } else {
            p = new byte[data.length];
            System.arraycopy(data, 0, p, 0, p.length);
        }
        BlockEncryptor e = new BlockEncryptor(p, 
                                              secEncoder.getDataBlockSize(), 
                                              secEncoder.getRandomPadding(), 
                                              crypto, hash);
        secEncoder.setEncryptedData(e.getEncryptedArray());
        secEncoder.setEncryptedRandomPadding(e.getEncryptedRandomPadding());
    }

    public byte[] encode() throws IOException, MiladorException {
        // Encrypt if client wants it.
        if(autoEncryptKeyMissing && (secEncoder.getEncryptionFlags() & 2) == 0) {
            throw new IOException("Symmetric key unavailable for encrypted response");
        }
        // Runs only while the automatic key is set; encrypt clears it, so a second encode does not
        // repeat this.
        if(autoEncryptKey != null) {
            encrypt(autoEncryptKey);
        }
        // Unencrypted responses carry the raw buffer as data; the ticket is not added on this
        // path.
        if((secEncoder.getEncryptionFlags() & 2) == 0) {
            byte[] data = protocolStream.toByteArray();
            secEncoder.setDataSize(data.length);
            secEncoder.setData(data);
        }
        secEncoder.validate();
        return secEncoder.getBytes();
    }

    /**
     * Set communication type
     * @param type (SecurityProtocolRecord)
     * @throws MiladorException
     */
    public void setCommunicationType(byte type) throws MiladorException {
    	secEncoder.setCommunicationType(type);
    }
    
    private void initiate(byte[] symKey) throws IOException, MiladorException {
        secEncoder.setEncryptionFlag((byte) 2);
        // Same cipher setup as LookupRequestEncoderImpl: 16-byte content blocks, 32-byte hash
        // blocks, an IV read back from the cipher and 16 bytes of random padding.
        crypto.setBlockSize(Meta.TypeSize.HASH_SIZE / 2);
        crypto.setKey(symKey);
        crypto.setInitialVector(null);
        hash.setBlockSize(Meta.TypeSize.HASH_SIZE);
        secEncoder.setIv(crypto.getInitialVector()); 
        RandomGenerator aRandomGenerator = null; 
        try { 
            aRandomGenerator = new RandomGenerator(); 
            secEncoder.setRandomPadding(aRandomGenerator.getRandom(
                                     Meta.TypeSize.HASH_SIZE / 2)); 
        } catch(IOException anIOException) { 
            Log.logInformation("Failed to generate new random padding."
                    + "Using default." + anIOException); 
            // If random generation fails, the record's IV is reused as padding.
            secEncoder.setRandomPadding(secEncoder.getIv()); 
        } 
        // Zero means no block size came from the request or a setter, so the 512-byte default is
        // used.
        if(secEncoder.getDataBlockSize() == 0) {
            secEncoder.setDataBlockSize(Meta.DEFAULT_PP_BLOCK_SIZE); 
        }
        secEncoder.setDataBlockHashSize((short) Meta.TypeSize.HASH_SIZE);
    }

    private void createCommonHash() throws IOException, MiladorException {
        secEncoder.createCommonHash(hash);
    }

}
