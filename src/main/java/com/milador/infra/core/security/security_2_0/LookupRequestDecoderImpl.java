/*
 * Parses a lookup request of communication type 0 and, when it is flagged as encrypted, decrypts
 * and verifies it. The constructor reads the envelope through SecurityDataDecoder and rejects any
 * other type. For encrypted input (flag bit 2), the caller must call decrypt with the symmetric
 * key before getSymmetricKey or getPenProtocolInputStream; unencrypted input exposes the plain
 * protocol data directly. decrypt rebuilds the ciphertext and decrypts it through BlockDecryptor.
 * It then recomputes the header hash, passes it to the decryptor's own verification, and only
 * after that marks the content as decrypted.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.LookupRequestDecoder;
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

public class LookupRequestDecoderImpl implements LookupRequestDecoder
{
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    private SecurityDataDecoder secDecoder = null;
    /**
     * This is set only after every step in decrypt completes without throwing, and the getters use
     * it to refuse access to unverified content.
     */
    private boolean decrypted = false;

    private byte[] symKey = null;
    private byte[] randomPadding = null;
    private byte[] ppData = null;
    /**
     * This holds the hash recomputed from the headers, IV and padding, which is handed to the
     * block decryptor's verification.
     */
    private byte[] commonHash = null;

    public LookupRequestDecoderImpl(InputStream in) throws IOException, MiladorException
    {
        secDecoder = new SecurityDataDecoder(in);
        if (secDecoder.getCommunicationType() != 0)
        {
            // Only type 0 is accepted, which is why getCommunicationType can return a constant.
            throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType());
        }

        try
        {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
        }
        catch (Exception e)
        {
            Log.logFatal(" Failed to initiate symmetric crypto : " + e);
            throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
        }
    }

    public long getPenId()
    {
        return secDecoder.getPenId();
    }

    public long getRoundTripId()
    {
        return secDecoder.getSessionId();
    }

    public short getPenProtocolVersion()
    {
        return secDecoder.getPpVersion();
    }

    public short getPenProtocolBlockSize()
    {
        return secDecoder.getPpBlockSize();
    }

    public boolean isEncrypted()
    {
        return ((secDecoder.getEncryptionFlags() & 2) > 0);
    }

    public byte getCommunicationType()
    {
        return 0;
    }

    public byte[] getSymmetricKey() throws ContentNotDecryptedException, MiladorException
    {
        if (!isEncrypted())
            throw new MiladorException("Content not encrypted");
        if (!decrypted)
            throw new ContentNotDecryptedException(" Symmetric key not available: ");
        return symKey;
    }

    public void decrypt(byte[] key) throws IOException, MiladorException
    {
        // The key is stored before any check, but getSymmetricKey still refuses it until
        // decryption has succeeded.
        symKey = key;
        if (!isEncrypted())
            throw new MiladorException("Content not encrypted");

        byte randomPaddingSize = secDecoder.getRandomPaddingSize();
        int penProtocolDataSize = secDecoder.getPenProtocolDataSize();

        // The advertised random padding size doubles as the cipher block size; the lookup encoder
        // writes 16 for both.
        crypto.setBlockSize(randomPaddingSize);
        crypto.setKey(symKey);
        crypto.setInitialVector(secDecoder.getIv());
        hash.setBlockSize(secDecoder.getHashSize());

        // The encrypted padding goes first and the protocol data after it; with 16 padding bytes
        // and 512 data bytes the buffer is 528 bytes, with the padding at 0 to 15 and the data
        // from 16.
        byte[] dataToDecrypt = new byte[secDecoder.getEncryptedPenData().length + secDecoder.getEncryptedRandomPadding().length];
        System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, dataToDecrypt, 0, secDecoder.getEncryptedRandomPadding().length);
        System.arraycopy(
                secDecoder.getEncryptedPenData(),
                0,
                dataToDecrypt,
                secDecoder.getEncryptedRandomPadding().length,
                secDecoder.getEncryptedPenData().length);

        BlockDecryptor bdecryptor = new BlockDecryptor(
                dataToDecrypt,
                secDecoder.getPpBlockSize(),
                penProtocolDataSize,
                crypto,
                hash);
        byte[] decrypted = bdecryptor.getData();
        randomPadding = bdecryptor.getRandomPadding();
        // checkHash needs the decrypted random padding, so it can only run after the block
        // decryptor has produced it.
        checkHash();
        bdecryptor.verifyHashes(commonHash);

        ppData = new byte[penProtocolDataSize];
        // The decrypted buffer is cut to the size declared in the header; a declared size larger
        // than the buffer makes arraycopy throw.
        System.arraycopy(decrypted, 0, ppData, 0, penProtocolDataSize);

        this.decrypted = true;
    }

    public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException
    {
        if (isEncrypted())
        {
            if (!decrypted)
                throw new ContentNotDecryptedException();
            return new ByteArrayInputStream(ppData);
        }
        else
        {
            return new ByteArrayInputStream(secDecoder.getPenProtocolData());
        }
    }

    // Verify hashcode and set the common hash
    private void checkHash() throws IOException, MiladorException
    {
        // Generate hash
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(secDecoder.getCommunicationHeader());
        baos.write(secDecoder.getSecurityHeader());
        baos.write(secDecoder.getIv());
        // The protocol data itself is not part of this hash input, matching the lookup encoder,
        // which hashes only the headers, IV and padding.
        baos.write(randomPadding);

        byte[] hashMe = baos.toByteArray();
        Utilities.traceByteArray(this, hashMe, "Hash base");

        byte[] receivedHash = secDecoder.getHashedOutput();
        Utilities.traceByteArray(this, receivedHash, "receivedHash");

        // The hash is computed at the received hash's length, and the comparison below checks the
        // length first and then each byte, throwing on the first difference.
        hash.setBlockSize(receivedHash.length);
        byte[] hashCode = hash.hashCode(hashMe, 0, hashMe.length);
        Utilities.traceByteArray(this, hashCode, "calculatedHash");

        if (hashCode.length != receivedHash.length)
        {
            throw new MiladorException("Hashcode length mismatch");
        }

        for (int i = 0; i < hashCode.length; i++)
        {
            if (hashCode[i] != receivedHash[i])
            {
                throw new MiladorException("Hashcode mismatch");
            }
        }
        commonHash = hashCode;
    }
}
