/*
 * A MIDlet that, on start, dumps four bundled pen files to standard output in a fixed order. Each
 * resource is opened twice. The first stream builds a Pgc, whose pen serial, trigger data,
 * properties and page count are printed. The second stream drives a PageIterator that walks pages,
 * then strokes, then samples. Each stroke is also checked against the AttachmentFactory singleton,
 * and the recognised ones are printed as attachments.
 */
package com.milador.javame.examples;

import com.milador.javame.Attachment;
import com.milador.javame.AttachmentFactory;
import com.milador.javame.BarcodeAttachment;
import com.milador.javame.Page;
import com.milador.javame.PageIterator;
import com.milador.javame.PenSample;
import com.milador.javame.PenStroke;
import com.milador.javame.Pgc;
import com.milador.javame.SampleIterator;
import com.milador.javame.StrokeIterator;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ParsePgc extends MIDlet 
{
	protected void startApp() throws MIDletStateChangeException 
	{
		parsePgc("/pen_Nov_06_07.34.09.pgc");
		parsePgc("/pen_Nov_06_07.43.54.pgc");
		parsePgc("/pen_Nov_06_09.50.53.pgc");
		parsePgc("/pen_Nov_06_09.52.54.pgc");
	}

	protected void pauseApp() 
	{
		
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException 
	{
		
	}
	
	/**
	 * This method parses the sample data provided in the distribution and
	 * prints the content.
	 */
	private void parsePgc(String file)
	{		
		System.out.println("Processing file: " + file);
		
		AttachmentFactory af = AttachmentFactory.getInstance();
		InputStream is = null;
		
		try
		{
			is = this.getClass().getResourceAsStream(file);
			// A missing resource gives null rather than an exception, so the method returns early
			// and prints no "Done processing" line for that file.
			if (is == null)
			{
				System.out.println("Unable to open resource " + file);
				return;				
			}
		}
		catch (Exception e){e.printStackTrace();}

		try
		{		
			Pgc pgc = new Pgc(is);
			// The Pgc is built from a full pass over this stream, so the page iterator below gets
			// a newly opened stream of the same resource.
			is.close();

			printPgc(pgc);

			PageIterator pageIterator = pgc.getPageIterator(this.getClass().getResourceAsStream(file));
			while(pageIterator.hasMorePages())
			{
				Page page = pageIterator.nextPage();
				printPage(page);
				StrokeIterator strokeIterator = page.getStrokeIterator();
				
				while (strokeIterator.hasMoreStrokes())
				{
					PenStroke stroke = strokeIterator.nextStroke();
					printStroke(stroke);
					
					// Only strokes the factory accepts are turned into attachments; every stroke
					// is printed first either way.
					if (af.isAttachment(stroke))
						printAttachment(af.createAttachment(stroke));
				}
				System.out.println();
			}
			
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		// This line is also reached after a caught IOException, so partial output is still
		// followed by the completion line.
		System.out.println("Done processing file: " + file);
	}
			
	
	private static void printPgc(Pgc pgc)
	{
		System.out.println("PRINTNIG PGC");
		System.out.println("---------------------------------------------");
		
		System.out.println("PEN SERIAL = " + pgc.getPenSerial());
		System.out.println("TRIGGER PIDGET PAGE = " + pgc.getTriggerPageAddressAsString());
		System.out.println("TRIGGER PIDGET ID = " + pgc.getTriggerPidgetId());
		System.out.println();
		System.out.println("PGC CONTAINS " + pgc.getPropertyCount() +" PROPERTIES");
		
		// Every id is passed on, but printProperty prints only the ids it has a label for.
		short[] keys = pgc.getPropertyIds();
		for (int i = 0; i < keys.length; i++)
			printProperty(pgc, keys[i]);
		
		System.out.println();
		System.out.println("PGC CONTAINS " + pgc.getPageCount() +" PAGE(S).");
		System.out.println();
		System.out.println();
	}
	
	private static void printProperty(Pgc pgc, short key)
	{
		String[] property = pgc.getPropertyValue(key);
			
		// Ids without a case fall through silently, and only the first element of each value array
		// is shown.
		switch(key)
		{
			case 0: System.out.println("PEN_ID = " + property[0]); break;
			case 1: System.out.println("PEN_SOFTWARE_VERSION = " + property[0]); break;
			case 36: System.out.println("PEN_BRAND = " + property[0]); break;
			case 8201: System.out.println("PEN_OWNER_LOCALE = " + property[0]); break;
			case 8204: System.out.println("PEN_OWNER_CELLPHONE = " + property[0]); break;
			case 8203: System.out.println("PEN_OWNER_EMAIL = " + property[0]); break;
			case 8202: System.out.println("PEN_OWNER_VCARD = " + property[0]); break;
			case 34: System.out.println("PGC_VERSION = " + property[0]); break;
			case 31: System.out.println("DAS_DIFF = " + property[0]); break;
			case 33: System.out.println("SYSTEM_TIME = " + property[0]); break;
		}
	}
		
	private static void printPage(Page page)
	{
		System.out.println("PRINTING PAGE");
		System.out.println("---------------------------------------------");
		System.out.println("PAGE ADDRESS = " + page.getPageAddressAsString());
		System.out.println();
	}
	
	
	private static void printStroke(PenStroke s)
	{
		// Prints one line per stroke, for example "STROKE: [time = 500, samples: {10, 20} {11,
		// 22}]".
		System.out.print("STROKE: [" + "time = " + s.getStartTime() + ", samples:");
		SampleIterator sitr = s.getSampleIterator();
		while(sitr.hasMoreSamples())
		{
			PenSample sample = sitr.nextSample();
			System.out.print(" {" + sample.getX()+ ", " + sample.getY() + "}");						
		}
		System.out.println("]");
	}
	
	private static void printAttachment(Attachment a)
	{
		System.out.print("ATTACHMENT: [");
		// Only type 1 is cast to BarcodeAttachment; every other type prints as UNKNOWN without a
		// cast.
		switch (a.getType())
		{
			case 1: // barcode attachment
			{
				BarcodeAttachment ba = (BarcodeAttachment) a;
				System.out.print("TYPE = BARCODE, ");
				System.out.print("BARCODE = " + ba.getBarcode());
			}
			break;			
			default:
			{
				System.out.print("TYPE = UNKNOWN");
			}
			break;
		}
		System.out.println("]");
	}	
}
