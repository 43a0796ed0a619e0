/*
 * Reads the communication header from the start of a stream: a two-byte size, a type byte and a
 * flags byte. A declared size above 4 means extra bytes follow; they are read and kept unchanged,
 * so getCommunicationHeader can reproduce the header byte for byte for the hash checks. The stream
 * stays wrapped and positioned after this header, and subclasses go on reading from it.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class CommunicationHeaderDecoder {

    protected DataInputStream requestData           = null;
    private short communicationHeaderSize           = 0;
    private byte encryptionFlags                    = 0;
    private byte communicationType                  = 0;
    private byte[] excessiveBytes                   = null; //bytes larger than defined


    public CommunicationHeaderDecoder(InputStream is)  throws IOException, MiladorException{

        requestData = new DataInputStream(is);

        communicationHeaderSize = requestData.readShort();
        communicationType = requestData.readByte();
        encryptionFlags = requestData.readByte();

        // The size counts the four fixed bytes, so a size of 7 leaves 3 extra bytes, while a size
        // of 4 or less reads nothing more. A stream that ends early makes readFully throw.
        int communicationHeaderPadding = (int)communicationHeaderSize - 4;
        if (communicationHeaderPadding > 0) {
            //extra fields in this header are not interpreted;
            //they are read and kept as they are.
            Log.logWarning(" CommunicationHeader " + communicationHeaderPadding +
                           " bytes longer than expected. ");
            excessiveBytes = new byte[communicationHeaderPadding];
            requestData.readFully(excessiveBytes, 0, excessiveBytes.length);
        }
    }


    public short getCommunicationHeaderSize() {
        return communicationHeaderSize;
    }

    public byte getCommunicationType() {
        return communicationType;
    }

    public byte getEncryptionFlags() {
        return encryptionFlags;
    }

    /**
     * Writes back the stored size rather than a constant, followed by any extra bytes, so for
     * sizes of at least 4 the output is as long as the header that was read.
     */
    public byte[] getCommunicationHeader() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        dos.writeShort(communicationHeaderSize);
        dos.writeByte(communicationType);
        dos.writeByte(encryptionFlags);

        if (excessiveBytes != null) {
            dos.write(excessiveBytes, 0, excessiveBytes.length);
        }

        return bos.toByteArray();
    }

}
