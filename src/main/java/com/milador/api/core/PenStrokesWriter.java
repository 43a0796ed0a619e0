/*
 * Serialises a PenStrokes set in the byte layout that PenStrokesReader parses: a two-byte version
 * header, then each stroke in sorted iterator order, then a zero terminator. The stream is flushed
 * but not closed.
 */
package com.milador.api.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class PenStrokesWriter {
	private OutputStream out;

	public PenStrokesWriter(OutputStream tOutputStream) {
		this.out = tOutputStream;
	}

	/**
	 * Writes marker 1, the ids when the minor version is 2, RGB colour and line width, then each
	 * sample as marker 1, x, y, force and timestamp, and finally marker 0.
	 */
	private void writeStroke(PenStroke penStroke, byte majorVersion, byte minorVersion, DataOutputStream dout)
			throws IOException {
		ArrayList v = new ArrayList();

		dout.writeByte(1);

		if (minorVersion == 2) {
			dout.writeLong(penStroke.getPenId());
			dout.writeLong(penStroke.getTransactionId());
		}

		dout.writeInt(penStroke.getColor().getRGB());
		dout.writeFloat(penStroke.getLineWidth());

		SampleIterator sampleIterator = penStroke.getSampleIterator();
		while (sampleIterator.hasNext()) {
			sampleIterator.next();
			dout.writeByte(1);
			dout.writeFloat(sampleIterator.getX());
			dout.writeFloat(sampleIterator.getY());
			dout.writeByte(sampleIterator.getForce());
			dout.writeLong(sampleIterator.getTimestamp());
		}

		dout.writeByte(0);
	}

	public void main(String[] args) {
	}

	/**
	 * Defaults to version 0.2, so pen and transaction ids are included.
	 */
	public void writePenStrokes(PenStrokes penStrokes) throws IOException, IllegalValueException {
		writePenStrokes(penStrokes, (byte) 0, (byte) 2);
	}

	/**
	 * The version bytes are written as given; the reader accepts only 0.1 and 0.2.
	 */
	public void writePenStrokes(PenStrokes penStrokes, byte majorVersion, byte minorVersion)
			throws IOException, IllegalValueException {
		if (penStrokes == null) {
			throw new IllegalValueException("PenStrokesWriter.writePenStrokes(): PenStrokes == null");
		}

		DataOutputStream dout = new DataOutputStream(this.out);
		dout.writeByte(majorVersion);
		dout.writeByte(minorVersion);

		ArrayList s = new ArrayList();

		Iterator penStrokeIterator = penStrokes.getIterator();
		while (penStrokeIterator.hasNext()) {
			writeStroke((PenStroke) penStrokeIterator.next(), majorVersion, minorVersion, dout);
		}

		dout.writeByte(0);

		dout.flush();
	}

	public void exportAsSVG(PenStrokes strokes, String path, String note) throws IllegalValueException {
		if (strokes == null)
			throw new IllegalValueException("Strokes == null");
	}
}
