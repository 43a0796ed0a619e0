package com.milador.javame.examples;

import com.milador.javame.old.CoordinateConsumer;
import com.milador.javame.old.StrokeFormatDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.rim.device.api.i18n.DateFormat;
import net.rim.device.api.i18n.SimpleDateFormat;

/**
 * Conversion from StrokeFormat to XML. This class implements a subset of the functionality needed 
 * to convert received StrokeFormat to XML format used by the Milador services.
 * <p>
 * This implementation reads the received StrokeFormat directly and presents the strokes without
 * any additional format correction.
 *
 */
public class Stf2Xml {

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
	
	/** Needed to keep track of stroke starts (and implicit ends) */
	private int strokeCount;

	/** Current first timestamp for the stroke being built */
	private long currentStrokeFirstTime;

	/** Current last timestamp for the stroke being built */
	private long currentStrokeLastTime;

	/** Current sample count for the stroke being built */
	private int currentStrokeSampleCount;

	/** Total lowest timestamp for this page */
	private long firstTime;
	
	/** Total highest timestamp for this page */
	private long lastTime;
	
	/**
	 * Construct a new converter from StrokeFormat to Milador XML.
	 * @param penSerial the serial number of the pen that created the document
	 */
	public Stf2Xml(String penSerial) {
		// reset runs here and again in convertPage, so one instance can convert page after page.
		reset();
		this.penSerial = penSerial;
		this.dateFormat = new SimpleDateFormat("M/d/yyyy hh:mm:ss aa");
	}
	
	/**
	 * Convert StrokeFormat data from the given input stream and write XML to the given output.
	 * The stream is decoded through a {@link CoordinateConsumer} that writes the XML while
	 * the samples are read. The output is closed when done.
	 * @param pageAddress the page address in string format separated with dashes 
	 * @param input the stream to be read
	 * @param output the receiver of the converted XML document
	 * @throws IOException
	 */
	public void convertPage(String pageAddress, InputStream input, OutputStream output) throws IOException
	{
		reset();
		this.output = output;
		beginFile(pageAddress);

		// Parse the StrokeFormat stream, create the XML using an inner adapter class
		new StrokeFormatDecoder().decode(input, new StfDecoderAdapter(this));
		
		endFile();
	}
	
	
	/** Reset internal counters, should be called for each page */
	private void reset() {
		// -1 means no sample has been seen yet; the min and max updates in addSample test for it.
		firstTime = -1;
		lastTime = -1;
		strokeCount = 0;
		currentStrokeFirstTime = -1;
		currentStrokeLastTime = -1;
		currentStrokeSampleCount = 0;
	}

	/**
	 * Add header for XML file 
	 * @throws IOException
	 */
	private void beginFile(String pageAddress) throws IOException {
		write("<?xml version=\"1.0\" encoding=\"" + CHARACTER_ENCODING + "\"?>\r\n");
		write("<!-- Created by Stf2Xml.java -->\r\n");
		write("<HW>\r\n");
		write("\t<VER>1.3.3</VER>\r\n");
		write("\t<SID>" + pageAddress + "</SID>\r\n");
		write("\t<PID>" + this.penSerial + "</PID>\r\n");
		write("\t<G>en-US</G>\r\n");
		write("\t<D>84.6666666666667</D>\r\n");
	}

	/**
	 * Begin a new stroke. If we are still building another stroke when we get the call,
	 * we simply end that stroke first.
	 * @throws IOException 
	 */
	void beginStroke() throws IOException {
		// Only addSample sets currentStrokeFirstTime, so the previous stroke is ended here only if
		// it received a sample.
		if (currentStrokeFirstTime != -1)
		{
			endStroke();
			currentStrokeFirstTime = -1;
			currentStrokeLastTime = -1;
			currentStrokeSampleCount = 0;
		}
		
		strokeCount++;
		write("\t\t<S>\r\n");
		write("\t\t\t<I>" + strokeCount + "</I>\r\n");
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
		// Fraction 0, or anything outside 1-7, appends nothing. So [146, 0] gives "146" and [146,
		// 3] gives "146.375".
		if (ch > 0 && ch < 8)
			buf.append(FLOATS[ch]);
		
		return buf.toString();
	}
	
	/**
	 * Add a single coordinate sample
	 */
	void addSample(int x, byte xch, int y, byte ych, long time) throws IOException {
		write("\t\t\t<P>");
		write("<X>" + coord(x, xch) + "</X>");
		write("<Y>" + coord(y, ych) + "</Y>");
		write("</P>\r\n");

		// Page-wide and per-stroke bounds are kept as min and max, so samples need not arrive in
		// time order.
		if (this.firstTime == -1 || time < this.firstTime)
			this.firstTime = time;
		if (this.lastTime == -1 || time > this.lastTime)
			this.lastTime = time;
		if (currentStrokeFirstTime == -1 || time < currentStrokeFirstTime)
			currentStrokeFirstTime = time;
		if (currentStrokeLastTime == -1 || time > currentStrokeLastTime)
			currentStrokeLastTime = time;
		currentStrokeSampleCount++;
	}

	/**
	 *  End the current stroke adds stroke meta-data
	 */
	void endStroke() throws IOException
	{
		// Count and times follow the points because they are only known after the stroke's samples
		// have been streamed; SimpleStf2Xml can put them first.
		write("\t\t\t<L>" + currentStrokeSampleCount + "</L>\r\n");
		write("\t\t\t<ST>" + dateFormat.formatLocal(currentStrokeFirstTime) + "</ST>\r\n");
		write("\t\t\t<ET>" + dateFormat.formatLocal(currentStrokeLastTime) + "</ET>\r\n");
		write("\t\t</S>\r\n");
	}

	/**
	 * Add meta-data before closing. A stroke that is still open is ended first,
	 * then the output is closed.
	 * @throws IOException
	 */
	void endFile() throws IOException
	{
		// The adapter forwards only stroke starts and samples, so the last open stroke is ended
		// here.
		if (currentStrokeFirstTime != -1)
			endStroke();

		// Page totals come last, after all strokes, because they are gathered while streaming.
		write("\t<L>" + strokeCount + "</L>\r\n");
		write("\t<ST>" + dateFormat.formatLocal(firstTime) + "</ST>\r\n");
		write("\t<ET>" + dateFormat.formatLocal(lastTime) + "</ET>\r\n");
		write("</HW>");
		// The output is closed only when conversion succeeds; an IOException earlier leaves it
		// open.
		this.output.close();
	}

	/**
	 * Write a string to the output as bytes using the encoding
	 * specified by {@link #CHARACTER_ENCODING}.
	 * @param str
	 * @throws IOException
	 */
	private void write(String str) throws IOException {
		output.write(str.getBytes(CHARACTER_ENCODING));
	}


	/**
	 * Forwarding handler for received StrokeFormat decoding events 
	 */
	private class StfDecoderAdapter implements CoordinateConsumer {

		private Stf2Xml container;

		private boolean inStroke = false;

		private StfDecoderAdapter(Stf2Xml container) {
			super();
			this.container = container;
		}

		/**
		 * The stroke code is ignored, and 0 is returned for every stroke.
		 */
		public int beginStroke(int code) throws IOException {
			container.beginStroke();
			return 0;
		}

		/**
		 * draw and pres are dropped, so only position and time reach the XML.
		 */
		public void addSample(int draw, int x, byte xfrac, int y, byte yfrac, byte pres, long time) throws IOException {
			container.addSample(x, xfrac, y, yfrac, time);
		}
	}
	
}
