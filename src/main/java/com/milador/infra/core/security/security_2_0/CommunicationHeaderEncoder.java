/*
 * Writes the four-byte communication header for outgoing messages and holds the type and
 * encryption flags that subclasses set. buildCommunicationHeader checks the flags allowed for the
 * type, creates fresh streams and writes size, type and flags. Subclasses must call it before
 * writing more data to dos.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommunicationHeaderEncoder {

	/**
	 * Null until buildCommunicationHeader runs; each run replaces both streams and drops earlier
	 * content.
	 */
	protected ByteArrayOutputStream byteStream = null;
	protected DataOutputStream dos = null;
	private byte  encryptionFlags = 0;
	private byte  communicationType = 0;	

	protected byte getCommunicationType () {
		return communicationType;  
	}  
	
	protected byte getEncryptionFlags() {
		return encryptionFlags; 
	}
	
	public void setCommunicationType (byte type) {
		communicationType = type;
	}
	
	public void setEncryptionFlag (byte flag) {
		// Flags accumulate by OR, e.g. setting 2 then 4 gives 6; there is no way to clear a bit.
		encryptionFlags = (byte)(flag | encryptionFlags);
	}
	
	/**
	 * Must be called by subclass before writing since this initiates the communication header!
	 * 
	 * @throws IOException
	 */
	protected void buildCommunicationHeader () throws IOException, MiladorException {  
		byteStream = new ByteArrayOutputStream();
		dos = new DataOutputStream(byteStream);
		
		// Check the encryption flags allowed for the communication type
		switch (communicationType) {
			case 0 :  
				if (encryptionFlags != 2) {
					encryptionError();
				}
				break;
			case 1 :
				if (encryptionFlags != 0 &&
						encryptionFlags != 2 &&
						encryptionFlags != 10 &&
						encryptionFlags != 14){
					encryptionError();
				}
				break;
			case 2 :
				if (encryptionFlags != 0 &&
						encryptionFlags != 2 &&
						encryptionFlags != 6){
					encryptionError();
				}

				break;
			case 3 :
				if (!(encryptionFlags == 0 ||
							encryptionFlags == 2)) {
					encryptionError();
				}
				break;
			case 4 :
				if (encryptionFlags != 2) {
					encryptionError();
				}
				break;
			case 5 :
				if (encryptionFlags != 0 &&
					encryptionFlags != 2) {
					encryptionError();
				}
				break;				
			default :
				throw new MiladorException ("Invalid communication type "+communicationType);
		}

		// 2 for length, 1 for comType and 1 for encScheme.
		dos.writeShort(2+1+1);
		dos.writeByte(communicationType);
		dos.writeByte(encryptionFlags);
		
	}
	
	private void encryptionError() throws MiladorException {
		throw new MiladorException("Invalid security scheme "+encryptionFlags+" for communication type "+communicationType);
	}
	
}
