/*
 * Shows a one-line form when constructed, then at start reads the pen file "k.pgc" from device
 * storage twice: one pass builds a Pgc, and the second feeds a page iterator. If that iterator has
 * a page, the first page is converted to "test.xml" with Stf2Xml, using the pen serial from the
 * Pgc.
 */
package com.milador.javame.examples;

import com.milador.javame.PageIterator;
import com.milador.javame.Pgc;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import net.rim.device.api.io.FileInputStream;
import net.rim.device.api.io.FileOutputStream;

public class MidletSample extends MIDlet {

	public MidletSample() 
	{
		Form form = new Form("Hello Form");
		form.append(new StringItem("Hello World", null));
		Display display = Display.getDisplay(this);
		display.setCurrent(form);
	}
	
	public void startApp() 
	{			
		try
		{	
			// The Pgc is built from a full pass over this stream, so it is closed here and a fresh
			// stream is opened for the pages.
			InputStream is = new FileInputStream(0,"k.pgc");
			Pgc pgc = new Pgc(is);
			is.close();
			
			// The pages are read from a second pass over the same file
			is = new FileInputStream(0,"k.pgc");
			PageIterator it = pgc.getPageIterator(is);
			if (it.hasMorePages() )
			{
				com.milador.javame.Page p = it.nextPage();
				Stf2Xml s2x = new Stf2Xml(pgc.getPenSerial());
				// The converter reads the stroke data from the same stream the iterator was
				// created on, and it closes the FileOutputStream itself when the page is done.
				s2x.convertPage(p.getPageAddressAsString(), is, new FileOutputStream(0,"test.xml"));
			}
		
			is.close();
			
			
		}
		catch (Exception e){ e.printStackTrace(); }		
	}

	public void pauseApp() {
		
		
	}

	public void destroyApp(boolean unconditional) {
		
		
	}

}
