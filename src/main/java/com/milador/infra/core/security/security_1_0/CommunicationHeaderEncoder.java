/*
 * Collects a communication type and flag bits and writes them as a four-byte header, after
 * checking that the flags are allowed for that type. Flags only accumulate through bitwise OR, so
 * once a bit is set it stays set for the life of the instance. buildCommunicationHeader creates a
 * fresh stream on each call and leaves it in the protected fields, where subclasses can append
 * further sections.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommunicationHeaderEncoder {

    protected ByteArrayOutputStream byteStream = null;
    protected DataOutputStream dos             = null;

    private byte  encryptionFlags          = 0;
    private byte  communicationType        = 0;

    protected byte getCommunicationType() {
        return communicationType;
    }

    protected byte getEncryptionFlags() {
        return encryptionFlags;
    }

    public void setCommunicationType(byte communicationType) {
        this.communicationType = communicationType;
    }

    public void setEncryptionFlag(byte encryptionFlag) {
        // ORs into the existing flags, so setting 2 and then 4 gives 6; no method clears a bit.
        this.encryptionFlags = (byte) (encryptionFlags | encryptionFlag);
    }

    protected void buildCommunicationHeader() throws IOException, MiladorException {
        byteStream = new ByteArrayOutputStream();
        dos = new DataOutputStream(byteStream);
        // Allowed flags are 0 and 2 for types 0 and 3, those plus 10 and 14 for type 1, and those
        // plus 6 for type 2. Any other type throws before anything is written. For type 2, flags 4
        // alone fail while 6 passes.
        switch (communicationType) {
        case 0:
            if ((encryptionFlags == 0) ||
                (encryptionFlags == 2)) {
                break;
            }
            encryptionError();
            break;
        case 1:
            if ((encryptionFlags == 0) ||
                (encryptionFlags == 2) ||
                (encryptionFlags == 10) ||
                (encryptionFlags == 14)) {
                break;
            }
            encryptionError();
            break;
        case 2:
            if ((encryptionFlags == 0) ||
                (encryptionFlags == 2) ||
                (encryptionFlags == 6)) {
                break;
            }
            encryptionError();
            break;
        case 3:
            if ((encryptionFlags == 0) ||
                (encryptionFlags == 2)) {
                break;
            }
            encryptionError();
            break;
        default:
            throw new MiladorException("Invalid communication type " + communicationType);
        }

        //build header
        dos.writeShort(4);
        // The size written is always 4, so the extra header bytes that the decoder can keep are
        // never produced here.
        dos.writeByte(communicationType);
        dos.writeByte(encryptionFlags);
    }

    private void encryptionError() throws MiladorException {
        throw new MiladorException("Invalid security scheme " + encryptionFlags + " for communication type " +
                                 communicationType);
    }
}
