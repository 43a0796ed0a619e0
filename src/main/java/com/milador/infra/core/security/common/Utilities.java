/*
 * Static helpers for the security code: hex encoding and decoding of byte arrays, trace output,
 * and big-endian conversion between byte and int arrays, plus the class name used to create the
 * Rijndael cipher.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Utilities {
	public static final String RIJNDAEL = "com.milador.infra.core.security.common.Rijndael";

	/**
	 * Writes two lowercase hex digits per byte, high nibble first; e.g. {0x3F, (byte)0xA0} gives
	 * "3fa0". Values 0 to 9 are appended as numbers and 10 to 15 as letters from dig.
	 */
	public static String byteToHex(byte b[]) {
		char dig[] = { 'a', 'b', 'c', 'd', 'e', 'f' };
		StringBuffer buf = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// The mask with 240 is applied to the int value before the shift, so pos1 is always 0
			// to 15, even for negative bytes.
			byte pos1 = (byte) ((b[i] & 240) >>> 4);
			byte pos2 = (byte) (b[i] & 15);
			if (pos1 > 9) {
				pos1 = (byte) (pos1 - 10);
				buf.append(dig[pos1]);
			} else {
				buf.append(pos1);
			}
			if (pos2 > 9) {
				pos2 = (byte) (pos2 - 10);
				buf.append(dig[pos2]);
			} else {
				buf.append(pos2);
			}
		}
		return buf.toString();
	}
	/**
	 * Uses the same encoding, prefixed by the label and the length in brackets, and starts each
	 * 64-byte line with "0x".
	 */
	public static String printByteArray(byte b[],String text) {
		char dig[] = { 'a', 'b', 'c', 'd', 'e', 'f' };
		StringBuffer buf = new StringBuffer(b.length * 2 + 255);
		
		buf.append(text + "[");
		buf.append(b.length);
		buf.append("]:\n0x");
		for (int i = 0; i < b.length; i++) {
			// New line every 64th byte
			if(i > 0 && i%64 == 0)
				buf.append("\n0x");

			byte pos1 = (byte) ((b[i] & 240) >>> 4);
			byte pos2 = (byte) (b[i] & 15);
			if (pos1 > 9) {
				pos1 = (byte) (pos1 - 10);
				buf.append(dig[pos1]);
			} else {
				buf.append(pos1);
			}
			if (pos2 > 9) {
				pos2 = (byte) (pos2 - 10);
				buf.append(dig[pos2]);
			} else {
				buf.append(pos2);
			}
		}
		return buf.toString();
	}
	/**
	 * Returns null for an odd number of characters. Each pair is parsed in base 16 and narrowed,
	 * so "ff" becomes 255 and then (byte)-1; non-hex characters throw NumberFormatException.
	 */
	public static byte[] hexToByte(StringBuffer b) {
		if(b.length()%2 != 0)
			return null;

		int len = b.length()/2;
		byte by[] = new byte[len];
		for(int i = 0; i<len; i++) {
			String tmp = b.substring(i*2,(i*2)+2);
			by[i] = (byte) Short.parseShort(tmp,16);
		}
		return by;
	}

	/**
	 * Checks the trace flag first, so the hex string is built only when it will be logged.
	 */
	public static void traceByteArray(Object obj, byte[] data, String text) {
		if(Log.isTraced(obj)) {
			Log.trace(obj,Utilities.printByteArray(data,text));
		}
	}
	
	/**
	 * Reads big-endian 4-byte groups; e.g. {0,0,1,2} gives 258. A length not divisible by 4 is
	 * rejected.
	 */
	public static int[] bytes2ints( byte[] data) throws BadDataFormatException, IOException {
		if(data.length%4 != 0)
			throw new BadDataFormatException(" Converting byte[] to int[] failed ");
		int[] ints = new int[data.length/4];
		
		ByteArrayInputStream os = new ByteArrayInputStream(data);
		DataInputStream dos = new DataInputStream(os);
		for(int i = 0; i < ints.length; i++)
			ints[i] = dos.readInt();
		return ints;
	}
	
	/**
	 * Inverse of bytes2ints: each int becomes four big-endian bytes.
	 */
	public static byte[] ints2bytes( int[] ints) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		for(int i = 0; i < ints.length; i++)
			dos.writeInt(ints[i]);
		return os.toByteArray();
	}
}
