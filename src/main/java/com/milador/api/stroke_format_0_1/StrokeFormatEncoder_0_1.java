/*
 * Writes strokes in format 0.1: version bytes 0 and 1, a 16-bit stroke count, then for each stroke
 * a 16-bit point count and its x,y pairs as 32-bit ints. The stroke count follows the version
 * bytes in the layout StrokeFormatDecoder_0_1 reads, and the coordinates are cast to int.
 */
package com.milador.api.stroke_format_0_1;

import com.milador.api.core.IllegalValueException;
import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatEncoder;
import com.milador.util.collection.IntArray;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class StrokeFormatEncoder_0_1 implements StrokeFormatEncoder {

	private void writeStroke(PenStroke stroke, DataOutputStream out)
			throws IOException
		{
		SampleIterator iterator = stroke.getSampleIterator();
		IntArray points = new IntArray(10);

		while (iterator.hasNext()) {
			iterator.next();
			points.append((int)iterator.getX());
			points.append((int)iterator.getY());
		}

		// points holds two ints per sample, so halving its size gives the point count.
		out.writeShort((short)(points.size() / 2)); // num points

		for(int i = 0; i < points.size(); i++) {
			out.writeInt(points.get(i));
	}
}

	public void encode(OutputStream os, PenStrokes strokes)
			throws IOException, IllegalValueException
		{
		if (strokes == null) {
			throw new IllegalValueException("StrokeFormatEncoder_0_1.encode(): PenStrokes == null");
	}
		encode(os, strokes.getIterator());
}

	public void encode(OutputStream os, Iterator strokesIterator)
			throws IOException, IllegalValueException
		{
		DataOutputStream out;

		if (strokesIterator == null) {
			throw new IllegalValueException("StrokeFormatEncoder_0_1.encode(): strokesIterator == null");
		}

		out = new DataOutputStream(os);
		 
		// format version 0.1
		out.writeByte(0);
		out.writeByte(1);

		// All strokes are buffered first so that their count can be written before any stroke
		// data.
		ArrayList opts = new ArrayList();
		
		while (strokesIterator.hasNext()) {
			opts.add(strokesIterator.next());
		}

		short count = (short)opts.size();
		out.writeShort(count);
		for(int i = 0; i < count; i++) {
			writeStroke((PenStroke)opts.get(i), out);
		}
		// Flushing the DataOutputStream also flushes the caller's stream, and that stream is not
		// closed.
		out.flush();
	}
	 
}
