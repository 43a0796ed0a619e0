/*
 * Builds a lookup request of communication type 0 from header setters and the protocol bytes
 * written to getPenProtocolOutputStream. Calling encrypt(key) snapshots those bytes, fixes the IV,
 * random padding and block size in the header, and hashes the headers with the IV and padding. It
 * then block-encrypts the data, using that hash as the hash object's IV. encode stores either the
 * hash or the plain data and serializes the envelope, so encrypt, when used, must come after all
 * data is written and before encode.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.LookupRequestEncoder;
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

public class LookupRequestEncoderImpl implements LookupRequestEncoder
{
    private final static int    ENCRYPT_BLOCKSIZE = 16;
    /**
     * ENCRYPT_BLOCKSIZE is both the cipher block size and the random padding length; HASHSIZE is
     * the hash length in bytes.
     */
    private final static int    HASHSIZE          = 32;

    private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    private SecurityDataEncoder secEncoder = null;

    private byte[] iv = null;
    private byte[] randomPadding = null;
    private byte[] ppData = null;
    private byte[] encPpData = null;
    private byte[] commonHash = null;
    /**
     * Zero means not set; initiate then replaces it with 512.
     */
    private short ppBlockSize = 0;

    public LookupRequestEncoderImpl()
    {
        secEncoder = new SecurityDataEncoder();
        secEncoder.setCommunicationType((byte) 0);

        try
        {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
        }
        catch (Exception e)
        {
            Log.logFatal(" Failed to initiate symmetric crypto : " + e);
        }
    }

    public void setPenId(long id)
    {
        secEncoder.setPenId(id);
    }

    public void setRoundTripId(long id)
    {
        secEncoder.setSessionId(id);
    }

    public void setPenProtocolVersion(short id)
    {
        secEncoder.setPpVersion(id);
    }

    public void setPenProtocolBlockSize(short size)
    {
        secEncoder.setPpBlockSize(size);
        // The size is also kept locally because BlockEncryptor needs it and initiate checks it for
        // zero.
        ppBlockSize = size;
    }

    public void encrypt(byte[] key) throws MiladorException, IOException
    {
        initiate(key);
        createHash();

        // The header hash becomes the hash object's IV, and the decoder hands the same recomputed
        // hash to its block decryptor.
        hash.setInitialVector(commonHash);

        BlockEncryptor bencryptor = new BlockEncryptor(ppData, ppBlockSize, randomPadding, crypto, hash);
        encPpData = bencryptor.getEncryptedArray();
        secEncoder.setEncryptedPenData(encPpData, ppData.length);
        byte[] encryptedRandomPadding = bencryptor.getEncryptedRandomPadding();
        secEncoder.setEncryptedRandomPadding(encryptedRandomPadding);
    }

    public OutputStream getPenProtocolOutputStream() throws IOException
    {
        return new DataOutputStream(protocolStream);
    }

    public byte[] encode() throws IOException, MiladorException
    {
        if ((secEncoder.getEncryptionFlags() & 2) > 0)
        {
            // commonHash is present here because the flag is only set in initiate, and encrypt
            // runs createHash right after it.
            secEncoder.setHashedOutput(commonHash);
        }
        else
        {
            secEncoder.setPenProtocolData(protocolStream.toByteArray());
        }
        return secEncoder.getBytes();
    }

    private void initiate(byte[] key) throws IOException, MiladorException
    {
        secEncoder.setEncryptionFlag((byte) 2);
        // In encrypted mode, data written to the stream after this snapshot is not sent.
        ppData = protocolStream.toByteArray();
        secEncoder.setPenProtocolDataSize(ppData.length);
        crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
        crypto.setKey(key);
        crypto.setInitialVector(null);
        hash.setBlockSize(HASHSIZE);

        iv = crypto.getInitialVector();
        secEncoder.setIv(iv);

        try
        {
            this.randomPadding = new RandomGenerator().getRandom(LookupRequestEncoderImpl.ENCRYPT_BLOCKSIZE);
        }
        catch (IOException e)
        {
            Log.logInformation("Failed to generate new random padding." + "Using default." + e);
            this.randomPadding = iv; // fallback: randomPadding = IV
        }

        // Every header field that feeds the hash, including this padding size and the default
        // block size below, must be set before createHash reads the headers; changing one
        // afterwards makes the decoder's recomputed hash differ, and it throws.
        secEncoder.setRandomPaddingSize((byte)ENCRYPT_BLOCKSIZE);

        if (ppBlockSize == 0)
        {
            // A zero block size becomes 512 and is also written to the header, so the decoder
            // passes the same size to its block decryptor.
            ppBlockSize = 512;
            secEncoder.setPpBlockSize(ppBlockSize);
        }
    }

    //Create hash and save the hashcode as an object variable (needed later)
    private void createHash() throws IOException, MiladorException
    {
        byte[] hashedOutput = new byte[HASHSIZE];
        secEncoder.setHashedOutput(hashedOutput); //set the hashcode size correctly

        //Generate hash
        SecurityHashDecoder decoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.write(decoder.getCommunicationHeader());
        baos.write(decoder.getSecurityHeader());
        baos.write(iv);
        // Unlike the inter-PLS response hash, the protocol data is left out; the decoder's
        // checkHash rebuilds exactly these four parts.
        baos.write(randomPadding);

        byte[] hashMe = baos.toByteArray();

        Utilities.traceByteArray(this, hashMe, "Hash base");

        hash.setBlockSize(hashedOutput.length);
        byte[] hashCode = hash.hashCode(hashMe, 0, hashMe.length);
        Utilities.traceByteArray(this, hashCode, "Hash");

        commonHash = hashCode;
    }

}
