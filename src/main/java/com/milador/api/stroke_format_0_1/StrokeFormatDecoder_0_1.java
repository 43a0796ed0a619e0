/*
 * Builds a PenStrokes from a big-endian stream that starts with a 16-bit stroke count. Each stroke
 * is a 16-bit sample count followed by that many x,y pairs of 32-bit ints, and every sample gets
 * the fixed value 1 and timestamp 0.
 */
package com.milador.api.stroke_format_0_1;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.StrokeFormatDecoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StrokeFormatDecoder_0_1 implements StrokeFormatDecoder {

	public StrokeFormatDecoder_0_1() {
	}
	
	public PenStrokes decode(InputStream in) throws IOException {
		DataInputStream dis = new DataInputStream(in);
		PenStrokes strokes;
		PenStroke stroke;
		short afpCount, sampleCount;
		strokes = PenStrokesFactory.create();

		// A zero or negative count skips the loop and yields empty strokes, and a stream that ends
		// early throws EOFException.
		afpCount = dis.readShort();
		for (int i=0; i<afpCount; i++) {
			stroke = PenStrokeFactory.create();
			sampleCount = dis.readShort();
			for (int j=0; j<sampleCount; j++) {
				stroke.addSample(
						dis.readInt(), // x
						dis.readInt(), // y
						(byte)1,
						0L // timestamp
						);
					}
			strokes.addPenStroke(stroke);
			}
		return strokes;
		}
	}
