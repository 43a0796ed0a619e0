package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.SymmetricKeyTransport;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.infra.core.security.common.SymmetricKeyTransportImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class ApplicationRequestDecoderImpl implements ApplicationRequestDecoder, Serializable {
    private SecurityDataDecoder secDecoder = null;
    private SymmetricCrypto hash = null; 
    private SymmetricCrypto crypto = null; 
    private byte[] rnd = null;
    private byte[] ppData = null;
    private byte[] ticket = null;
    private byte[] randomPadding = null;
    private byte[] symKey = null;
    private boolean authenticated = false;
    private byte[] commonHash = null;
    private int blockSize = 0;

    
    public ApplicationRequestDecoderImpl(InputStream is) throws IOException, MiladorException {
        secDecoder = new SecurityDataDecoder(is);
        if(secDecoder.getCommunicationType()!= 2) throw new MiladorException("Invalid decoder for communication type "+secDecoder.getCommunicationType());
        if(isEncrypted()) {
            try {
                crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
                hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            } catch(Exception e) {
                Log.logFatal(" Failed to initiate symmetric crypto : "+e);
                throw new MiladorException(" Failed to initiate symmetric crypto : "+e);
            }
            
        }
    }
    
    @Override
    public long getPenId() {
        return secDecoder.getPenId();
    }
    
    @Override
    public long getRoundTripId() {
        return secDecoder.getSessionId();
    }
    
    @Override
    public short getPenProtocolVersion() {
        return secDecoder.getPpVersion();
    }
    
    @Override
    public short getPenProtocolBlockSize() {
        return secDecoder.getPpBlockSize();
    }

    @Override
    public boolean isEncrypted() {
        return ( secDecoder.getEncryptionFlags() &  2) > 0;
    }
    
    @Override
    public int getApplicationKeyId() throws MiladorException {
        if(!isEncrypted()) throw new MiladorException("Content not encrypted");
        return secDecoder.getAppKeyId();
    }
    
    @Override
    public byte[] getTicket() throws ContentNotDecryptedException {
        if(!authenticated) throw new ContentNotDecryptedException(" Ticket: ");
        return ticket;
    }
    
    @Override
    public byte[] getSymmetricKey() throws ContentNotDecryptedException {
        if(!authenticated) throw new ContentNotDecryptedException(" Symmetric key not available: ");
        return symKey;
    }
    
    @Override
    public byte[] decrypt(PrivateKey privKey) throws IOException, MiladorException{
        if(!isEncrypted()) throw new MiladorException("Content not encrypted");
        blockSize = secDecoder.getRandomPaddingSize();
        SymmetricKeyTransport keyTransport = new SymmetricKeyTransportImpl(crypto, privKey);
        crypto.setBlockSize(blockSize);
        symKey = keyTransport.resolveKey(secDecoder.getKeyTransport());
        rnd = keyTransport.getRandomNumber();
        decrypt();
        return symKey;
    }
    
    @Override
    public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
        if(isEncrypted()) {
            if(!authenticated) {
                throw new ContentNotDecryptedException();
            }
            return new ByteArrayInputStream(ppData);
        } else {
            return new ByteArrayInputStream(secDecoder.getPenProtocolData());
        }
    }
    
    private void decrypt() throws IOException, MiladorException {
        if(!isEncrypted()) throw new MiladorException("Content not encrypted");
        byte randPadSize = secDecoder.getRandomPaddingSize();
        int ppDataSize = secDecoder.getPenProtocolDataSize();
        short ticketSize = secDecoder.getTicketSize();
        crypto.setBlockSize(randPadSize);
        crypto.setKey(symKey);
        crypto.setInitialVector(secDecoder.getIv());
        hash.setBlockSize(secDecoder.getHashSize());
        byte[] encrypted = new byte[secDecoder.getEncryptedPenData().length+secDecoder.getEncryptedRandomPadding().length];
        System.arraycopy(secDecoder.getEncryptedRandomPadding(),0,encrypted,0,secDecoder.getEncryptedRandomPadding().length);
        System.arraycopy(secDecoder.getEncryptedPenData(),0,encrypted,secDecoder.getEncryptedRandomPadding().length,secDecoder.getEncryptedPenData().length);
        BlockDecryptor bdecoder = new BlockDecryptor(encrypted,secDecoder.getPpBlockSize(),ppDataSize+ticketSize, crypto, hash);
        byte [] all = bdecoder.getData();
        randomPadding = bdecoder.getRandomPadding();
        checkHash();
        bdecoder.verifyHashes(commonHash);
        if(ticketSize != 0)  {
            ticket = new byte [ticketSize];
            System.arraycopy(all,0,ticket,0,ticketSize);
            ppData = new byte [ppDataSize];
            System.arraycopy(all,ticketSize,ppData,0,ppDataSize);
        } else {
            ppData = new byte [ppDataSize];
            System.arraycopy(all,0,ppData,0,ppDataSize);
        }
        authenticated = true;
    }

    private void checkHash() throws IOException, MiladorException {
        byte[] hashBase;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(secDecoder.getCommunicationHeader());
        buffer.write(secDecoder.getSecurityHeader());
        buffer.write(rnd);
        buffer.write(secDecoder.getIv());
        buffer.write(randomPadding);
        hashBase = buffer.toByteArray();
        Utilities.traceByteArray(this,hashBase,"Hash base");
        byte[] receivedHash = secDecoder.getHashedOutput();
        Utilities.traceByteArray(this,receivedHash,"receivedHash");
        hash.setBlockSize(receivedHash.length);
        byte[] calculatedHash = hash.hashCode(hashBase, 0, hashBase.length);
        Utilities.traceByteArray(this,calculatedHash,"calculatedHash");
        if(calculatedHash.length != receivedHash.length) throw new MiladorException("Hashcode length mismatch");
        for(int i=0;i<calculatedHash.length;i++) {
            if(calculatedHash[i] != receivedHash[i]) throw new MiladorException("Hashcode mismatch");
        }
        commonHash = calculatedHash;
    }


}
