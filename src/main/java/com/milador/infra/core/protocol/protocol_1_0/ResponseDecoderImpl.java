/*
 * Decodes a version 1.0 response into a list of instructions, each an id plus a parameter array.
 * The 10-byte header gives the instruction, parameter and value header sizes and the instruction
 * count, so parseHeader must run before parseBody uses them. Each parameter carries its own index,
 * so the resulting array can have gaps, which are left null.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.ResponseDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.util.MiladorException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

public class ResponseDecoderImpl implements ResponseDecoder {
	private short instructionCount;

	private short instructionHeaderSize;

	private short paramHeaderSize;

	private short valueHeaderSize;

	private final Vector instructions = new Vector();

	public ResponseDecoderImpl(InputStream inStream) throws IOException,
			MiladorException {
		DataInputStream dis = new DataInputStream(inStream);
		parseHeader(dis);
		parseBody(dis);
	}

	private final void parseHeader(DataInputStream dis) throws IOException,
			MiladorException {
		short totalLength = dis.readShort();

		// 10 bytes covers this length and four more shorts; extra bytes are skipped as extension
		// data.
		if (totalLength < 10)
			throw new MiladorException("Response header wrong size");

		// instruction header size
		instructionHeaderSize = dis.readShort();

		// 3 is the 2-byte instruction id plus the 1-byte parameter count read by parseInstruction.
		if (instructionHeaderSize < 3) {
			throw new MiladorException("Instruction header wrong size");
		}

		// param header size
		paramHeaderSize = dis.readShort();

		if (paramHeaderSize < 1) {
			throw new MiladorException("Parameter header wrong size");
		}

		// value header size
		valueHeaderSize = dis.readShort();

		if (valueHeaderSize < 1) {
			throw new MiladorException("Value header wrong size");
		}

		// read instruction count
		instructionCount = dis.readShort();

		// Skip the rest for future headers
		dis.skipBytes(totalLength - 10);
	}

	private final void parseBody(DataInputStream dis) throws IOException,
			MiladorException {
		for (int i = 0; i < instructionCount; i++) {
			Instruction instruction = parseInstruction(dis);
			instructions.add(instruction);
		}
	}

	private final Instruction parseInstruction(DataInputStream dis)
			throws IOException, MiladorException {
		short id = dis.readShort();
		byte paramCount = dis.readByte();
		if (instructionHeaderSize > 3)
			dis.skipBytes(instructionHeaderSize - 3);

		// Find the highest occurring instruction-parameter to discover
		// how long the parameter array becomes, to support skipped indices.
		// Vector is used since it dynamically extends when needed.
		Vector params = new Vector();

		for (int i = 0; i < paramCount; i++) {
			// Index and value are read in pairs; the index byte is sign-extended into the short.
			short index = (short) dis.readByte();
			Value value = ValueFormat.decode(dis, valueHeaderSize);
			// Pads with placeholder strings up to the index, e.g. indices 0 and 3 give [v0, pad,
			// pad, v3], and the copy below leaves the pads as null.
			while (params.size() < index) {
				params.add("dummy");
			}

			params.add(value);
		}

		// Transfer from Vector to Array
		Value[] parameters = new Value[params.size()];
		for (int i = 0; i < parameters.length; i++) {
			Object o = params.elementAt(i);
			if (!(o instanceof String)) {
				parameters[i] = (Value) o;
			}
		}
		Instruction instruction = new InstructionImpl(id, parameters);
		return instruction;
	}

	@Override
    public final Iterator getInstructions() {
		return instructions.iterator();
	}

	@Override
    public final String toString() {
		StringBuffer ret = new StringBuffer();
		// Walks instructionCount entries, which equals the size of the list once the constructor
		// has finished.
		for (int i = 0; i < instructionCount; i++) {
			ret.append("\n\t");
			ret.append(((Instruction) instructions.elementAt(i)).toString());
		}
		return ret.toString();
	}

    @Override
    public Iterator getOutboxItems() {
        return null;
    }

}
