package com.milador.javame.examples;

import com.milador.javame.PenSample;
import com.milador.javame.PenStroke;
import com.milador.javame.SampleIterator;
import com.milador.javame.old.Stf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import net.rim.device.api.i18n.DateFormat;
import net.rim.device.api.i18n.SimpleDateFormat;

/**
 * Simple reference code for conversion from StrokeFormat to XML. 
 * <p>
 * This implementation decodes the received StrokeFormat completely and then
 * presents the strokes without any additional format correction.
 */
public class SimpleStf2Xml {

	/** Fixed character encoding when producing the UTF-8 XML document */
	private static final String CHARACTER_ENCODING = "UTF-8";

	/**
	 * Fraction part of a coordinate in string form, indexed by the fraction
	 * value 0-7 in eighths of a unit. As example you simply get ".125" for
	 * the eighth of a unit, which avoids floating point formatting.
	 */
	private static final String[] FLOATS = {
		"", ".125", ".25", ".375", ".5", ".625", ".75", ".875"
	};

	/** Output to which the converted XML document is written */
	private OutputStream output;
	
	/** String representation of the pen serial for output */
	private String penSerial;
	
	/** Date format for output */
	private DateFormat dateFormat;
	
	
	/**
	 * Construct a new converter from StrokeFormat to Milador XML.
	 * @param penSerial the serial number of the pen that created the document
	 */
	public SimpleStf2Xml(String penSerial) {
		this.penSerial = penSerial;
		this.dateFormat = new SimpleDateFormat("M/d/yyyy hh:mm:ss aa");
	}
	
	/**
	 * Convert StrokeFormat data from the given input stream and write XML to the given output.
	 * The data is decoded into an {@link Stf} which is then converted to
	 * an XML document once the stream is completely read.
	 * @throws IOException 
	 */
	public void convertPage(String pageAddress, InputStream input, OutputStream output) throws IOException
	{
		// Kept in a field so write() can reach it, which means an instance converts one page at a
		// time.
		this.output = output;

		// Decode all strokes of the page
		Stf stf = new Stf();
		// The whole page is decoded before anything is written, so the stroke count and the start
		// and end times can go in the header ahead of the strokes.
		stf.decode(input);
		
		write("<?xml version=\"1.0\" encoding=\"" + CHARACTER_ENCODING + "\"?>\r\n");
		write("<!-- Created by SimpleStf2Xml.java -->\r\n");
		write("<HW>\r\n");
		write("\t<VER>1.3.3</VER>\r\n");
		write("\t<SID>" + pageAddress + "</SID>\r\n");
		write("\t<PID>" + this.penSerial + "</PID>\r\n");
		write("\t<G>en-US</G>\r\n");
		write("\t<D>84.6666666666667</D>\r\n");
		write("\t<L>" + stf.getStrokeCount() + "</L>\r\n");
		write("\t<ST>" + dateFormat.formatLocal(stf.getStartTime()) + "</ST>\r\n");
		write("\t<ET>" + dateFormat.formatLocal(stf.getEndTime()) + "</ET>\r\n");
		
		int strokeNumber = 1;
		for (Enumeration e = stf.getStrokes(); e.hasMoreElements();)
		{
			PenStroke stroke = (PenStroke) e.nextElement();
			write("\t\t<S>\r\n");
			write("\t\t\t<I>" + strokeNumber + "</I>\r\n");
			write("\t\t\t<L>" + stroke.getSampleCount() + "</L>\r\n");
			for (SampleIterator samples = stroke.getSampleIterator(); samples.hasMoreSamples();)
			{
				PenSample sample = samples.nextSample();
				write("\t\t\t<P>");
				write("<X>" + coord(sample.getX(), sample.getXf()) + "</X>");
				write("<Y>" + coord(sample.getY(), sample.getYf()) + "</Y>");
				write("</P>\r\n");
			}
			write("\t\t</S>\r\n");
			strokeNumber++;
		}
		
		write("</HW>");
	}
		
	/**
	 * Format an XML coordinate value given as integer value and fraction.
	 * For example, if an Milador coordinate contains the value [146, .125],
	 * this function will produce the string "146.125".
	 */
	private static String coord(int value, byte ch)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(value);
		// Fraction 0 appends nothing, giving "146". Values outside 1-7, including negative bytes,
		// are dropped rather than indexing past FLOATS. For example, 146 with 3 gives "146.375".
		if (ch > 0 && ch < 8)
			buf.append(FLOATS[ch]);
		
		return buf.toString();
	}
	
	/**
	 * Write a string to the output as bytes using the encoding
	 * specified by {@link #CHARACTER_ENCODING}.
	 * @param str
	 * @throws IOException
	 */
	private void write(String str) throws IOException {
		// Each fragment is encoded on its own. The output is never closed here, so the caller owns
		// it.
		output.write(str.getBytes(CHARACTER_ENCODING));
	}

}
