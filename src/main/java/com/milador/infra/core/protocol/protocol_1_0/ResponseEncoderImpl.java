/*
 * Builds a version 1.0 response by writing instructions into an in-memory buffer as they are put,
 * alongside a text form kept for toString. The constructor writes the 10-byte header with a zero
 * instruction count in bytes 8 and 9, and encode patches the real count into those bytes of the
 * copied output. Another encoder's output can be appended by dropping its header and adding its
 * count.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.OutboxItem;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.WrongTypeException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class ResponseEncoderImpl implements ResponseEncoder {
	/**
	 * Running total that encode writes into bytes 8 and 9; as a short it wraps above 32767.
	 */
	private short numInstructions = 0;

	private final StringBuffer stringsRepresentation = new StringBuffer();

	private final ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();

	private final DataOutputStream output = new DataOutputStream(byteOutput);

	public ResponseEncoderImpl() throws IOException {
		output.writeShort(10); // header size
		output.writeShort(3); // instruction header size
		output.writeShort(1); // param header size
		output.writeShort(1); // value header size
		// Zero placeholder, since the real count is only known when encode is called.
		output.writeShort(0); // instruction count
	}

	@Override
    public Instruction createInstruction(short id, Value[] parameters) {
		return new InstructionImpl(id, parameters);
	}

	@Override
    public final void put(Instruction instruction) throws IOException,
			BadDataFormatException, WrongTypeException {
		numInstructions++;

		output.writeShort(instruction.getId());

		Value[] parameters = instruction.getParameters();

		// Determine the number of defined parameters
		byte paramCount = 0;
		// Only non-null parameters are counted and written, each preceded by its array index, so
		// gaps survive decoding, e.g. [a, null, b] writes count 2, then index 0 with a and index 2
		// with b.
		for (int i = 0; i < parameters.length; i++) {
			if (parameters[i] != null) {
				paramCount++;
			}
		}
		output.writeByte(paramCount);

		// Write all OK instruction_parameters and their value first
		for (int i = 0; i < parameters.length; i++) {
			if (parameters[i] != null) {
				output.writeByte(i);
				ValueFormat.encode(output, parameters[i]);
			}
		}
		stringsRepresentation.append("\n\t");
		stringsRepresentation.append(instruction.toString());
	}

	@Override
    public final void put(ResponseEncoder instructions) throws IOException,
			BadDataFormatException, WrongTypeException {
		byte[] encodedInstructions = instructions.encode();
		// Bytes 8 and 9 of the other encoder's output hold its big-endian instruction count, and
		// everything after its 10-byte header is its instructions, appended unchanged.
		numInstructions += (((encodedInstructions[8] & 0xFF) << 8) + (encodedInstructions[9] & 0xFF));
		output.write(encodedInstructions, 10, encodedInstructions.length - 10);
		stringsRepresentation.append(instructions.toString());
	}

	@Override
	public void put(OutboxItem witem) throws IOException,
			BadDataFormatException, WrongTypeException {
	}

	@Override
    public final byte[] encode() throws IOException {
		byte[] response = byteOutput.toByteArray();

		// Fill in the instruction count
		response[8] = (byte) ((numInstructions & 0xFF00) >> 8);
		response[9] = (byte) (numInstructions & 0xFF);

		return response;
	}

	@Override
    public final String toString() {
		return stringsRepresentation.toString();
	}

    @Override
    public Iterator getInstructions() {
        return null;
    }
}
