/*
 * Parses a stream of stroke blocks into a single PenStrokes set. Each block opens with a version
 * header, and readPenStrokes keeps reading blocks until readHeader returns 0, so concatenated
 * blocks merge into one result.
 */
package com.milador.api.core;

import com.milador.util.Log;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class PenStrokesReader {
	private InputStream in;

	public PenStrokesReader(InputStream in) throws IOException {
		this.in = in;
	}

	/**
	 * Encodes the version as major * 256 + minor, so 0.1 gives 1 and 0.2 gives 2; end of stream
	 * inside the header returns 0, which ends reading.
	 */
	public short readHeader(DataInputStream din) throws IOException, FormatException {
		Log.logInformation("PenStrokesReader.readHeader()");

		try {
			byte majorVersion = din.readByte();

			byte minorVersion = din.readByte();

			Log.logInformation(new StringBuffer().append("PenStrokesReader.readHeader(). majorVersion == ")
					.append(majorVersion).append(", minorVersion == ").append(minorVersion).toString());

			if ((majorVersion != 0) || (
					(minorVersion != 1) && (minorVersion != 2)))
				throw new FormatException("PenStrokesReader.readStrokes(): stroke storage version != 0.1 or 0.2");
			return (short) (majorVersion * 256 + minorVersion);
		} catch (EOFException ex) {
		}
		return 0;
	}

	public PenStrokes readPenStrokes() throws IOException, FormatException {
		DataInputStream din = new DataInputStream(this.in);
		PenStrokes penStrokes = PenStrokesFactory.create();

		while (true) {
			short version = readHeader(din);
			if (version == 0) {
				break;
			}
			// A nonzero byte announces each stroke and each sample, and a zero byte ends the list;
			// end of stream inside a stroke raises EOFException.
			while (din.readByte() != 0) {
				PenStroke penStroke = PenStrokeFactory.create();
				// Only version 0.2 stores pen and transaction ids ahead of colour and width.
				if (version == 2) {
					penStroke.setPenId(din.readLong());
					penStroke.setTransactionId(din.readLong());
				}
				penStroke.setColor(new Color(din.readInt()));
				penStroke.setLineWidth(din.readFloat());
				while (din.readByte() != 0) {
					penStroke.addSample(din.readFloat(), din.readFloat(), din.readByte(), din.readLong());
				}
				penStrokes.addPenStroke(penStroke);
			}
		}
		return penStrokes;
	}
}
