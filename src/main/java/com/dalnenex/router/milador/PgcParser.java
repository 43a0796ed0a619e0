/*
 * Reads a pgc file through the Pgc library and turns its pages into Form objects, and parsePGC
 * returns null on any failure. Without a descriptor, each page's address is looked up in the
 * database to find its app key, and pages are grouped into one App per key. With a given
 * descriptor, pages are matched to its page descriptors by address and all go into form 0 of a
 * single range. Either way each App splits its pages by time, and optional, unmarked photo-attach
 * tick boxes are dropped from forms whose photo-attach mode is "field". Each public read opens the
 * file afresh, and setMinAttach must come before parsePGC to reach the descriptor reader.
 */
package com.dalnenex.router.milador;

import android.util.Log;

import com.milador.javame.Page;
import com.milador.javame.PageIterator;
import com.milador.javame.Pgc;
import com.dalnenex.router.milador.fields.AttachPhotoTickBox;
import com.dalnenex.router.milador.fields.FieldBase;
import com.dalnenex.router.milador.mad.FormDescriptor;
import com.dalnenex.router.milador.mad.PageDescriptor;
import com.dalnenex.router.milador.mad.ReadDescriptorXMLAsync;
import com.dalnenex.router.core.TransactionFileHandler;
import com.dalnenex.router.database.VerificationApplicationDAO;
import com.dalnenex.router.database.beans.PageRangeBean;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.DestinyConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PgcParser 
{
	private static final String TAG = "PgcParser";
	
	private File pgcFile;
	/**
	 * Handed to the descriptor reader for each new app; it is zero unless setMinAttach is called
	 * first.
	 */
	private int minAttach;
	
	public PgcParser(File pgcFile)
	{
		this.pgcFile = pgcFile;
	}
	
	public String getTriggeredPageAddress()
	{
		FileInputStream fis = null;
		try
		{
			String taPageAddr = "";
			fis = new FileInputStream(this.pgcFile);
			Pgc pgcDocument = new Pgc(fis);
			// The stream is closed as soon as the Pgc is built; the close in finally is then a
			// second close of a FileInputStream, which has no further effect.
			fis.close();
			taPageAddr = pgcDocument.getTriggerPageAddressAsString();

			return taPageAddr;
		} catch ( Exception e )
		{
			// Any failure, including a missing file, is logged and gives an empty string rather
			// than null.
			BaseLogger.INSTANCE.logError(TAG, "Exception occurred while getting Triggered Page Address: " + e.toString());
		} finally
		{
			if (null != fis)
			{
				try
				{
					fis.close();
				} catch ( IOException ioex )
				{
					BaseLogger.INSTANCE.logError(TAG, ioex);
				}
			}
		}
		return "";
	}
	
	public String getPenID()
	{
		FileInputStream fis = null;
		try
		{
			String penSerial = "";
			fis = new FileInputStream(this.pgcFile);
			Pgc pgcDocument = new Pgc(fis);
			fis.close();
			// Reads the same way as getTriggeredPageAddress, and failures likewise give an empty
			// string.
			penSerial = pgcDocument.getPenSerial();

			return penSerial;
		} catch ( Exception e )
		{
			BaseLogger.INSTANCE.logError(TAG, "Exception occurred while getting Triggered Page Address: " + e.toString());
		} finally
		{
			if (null != fis)
			{
				try
				{
					fis.close();
				} catch ( IOException ioex )
				{
					BaseLogger.INSTANCE.logError(TAG, ioex);
				}
			}
		}
		return "";
	}
	
	public Form[] parsePGC( FormDescriptor formDesc )
	{
		FileInputStream fis = null;
		try
		{
			Pgc pgcDocument;
			List<Form> forms;

			// The address is used only for the log; getting it opens and reads the file once more.
			String taPageAddr = getTriggeredPageAddress();
			Log.d(TAG, "Triggered Page Address: " + taPageAddr);

			fis = new FileInputStream(this.pgcFile);
			Log.d(TAG, "Opened input Stream - 1");

			pgcDocument = new Pgc(fis);
			fis.close();

			// The Pgc constructor consumed the first stream, so the page iterator gets a fresh
			// one; that stream stays open while pages are read and is closed in finally.
			fis = new FileInputStream(this.pgcFile);
			Log.d(TAG, "Opened input Stream - 2");
			forms = splitPageAddresses(pgcDocument.getPageIterator(fis), this.minAttach, formDesc);
			if (forms == null)
			{
				BaseLogger.INSTANCE.logError(TAG, "Error during splitPageAddresses");
				// Null here and from the catch below tells the caller the parse failed.
				return null;
			}
			
			for( Form form : forms )
			{
				// Check if this is a NEO Free Flowing Form - the ones we are considering, which will have the photoattach type as "field"
				if( form.getFormDesc().getPhotoAttach().equals("field") )
				{
					// For each page in the form
					for ( CustomPage page : form.getPages() )
					{
						// Fields are removed from this list in place; walking it from the end
						// keeps removals from shifting fields still to be checked.
						List<FieldBase> fields = page.getFields();
						// Go through all the fields on the page
						// Check if the fields is an AttachPhotoTickBox field
						// If it is and it is not required and it does not have pen strokes on it then remove it from the page
						for( int i=( fields.size() - 1 ); i>-1; i-- )
						{
							FieldBase field = fields.get(i);
					        // This is an exact class match, so subclasses of AttachPhotoTickBox
					        // are kept.
					        if( field.getClass().equals( AttachPhotoTickBox.class ) )
					        {
					        	if( !field.isInputRequired() && !field.hasPenStrokes() )
					        	{
					        		Log.d(TAG, "parsePGC - remove AttachPhotoTickBox without pen strokes");
					        		fields.remove(i);
					        	}
					        }
						}
	                }
				}

			}

			Form[] formArray = new Form[forms.size()];
			int size = forms.size();
			for (int i = 0; i < size; i++)
			{
				formArray[i] = forms.get(i);
			}

			return formArray;

		} catch ( Exception e )
		{
			// Any exception ends in a logged error and a null result.
			BaseLogger.INSTANCE.logError(TAG, "Exception occurred while assigning pen strokes to Input: " + e.toString());
		} finally
		{
			if (null != fis)
			{
				try
				{
					fis.close();
				} catch ( IOException ioex )
				{
					BaseLogger.INSTANCE.logError(TAG, ioex);
				}
			}
		}
		return null;
	}
	
	public Form[] parsePGC()
	{
		FileInputStream fis = null;
		try
		{
			Pgc pgcDocument;
			List<Form> forms;

			String taPageAddr = getTriggeredPageAddress();
			Log.d(TAG, "Triggered Page Address: " + taPageAddr);

			fis = new FileInputStream(this.pgcFile);
			Log.d(TAG, "Opened input Stream - 1");

			pgcDocument = new Pgc(fis);
			fis.close();

			fis = new FileInputStream(this.pgcFile);
			Log.d(TAG, "Opened input Stream - 2");
			// This overload looks up each page's app key in the database instead of using a given
			// descriptor.
			forms = splitPageAddresses(pgcDocument.getPageIterator(fis), this.minAttach);
			if (forms == null)
			{
				BaseLogger.INSTANCE.logError(TAG, "Error during splitPageAddresses");
				return null;
			}
			
			for( Form form : forms )
			{
				// Check if this is a NEO Free Flowing Form - the ones we are considering, which will have the photoattach type as "field"
				if( form.getFormDesc().getPhotoAttach().equals("field") )
				{
					// For each page in the form
					for ( CustomPage page : form.getPages() )
					{
						List<FieldBase> fields = page.getFields();
						// Go through all the fields on the page
						// Check if the fields is an AttachPhotoTickBox field
						// If it is and it is not required and it does not have pen strokes on it then remove it from the page
						for( int i=( fields.size() - 1 ); i>-1; i-- )
						{
							FieldBase field = fields.get(i);
					        if( field.getClass().equals( AttachPhotoTickBox.class ) )
					        {
					        	if( !field.isInputRequired() && !field.hasPenStrokes() )
					        	{
					        		Log.d(TAG, "parsePGC - remove AttachPhotoTickBox without pen strokes");
					        		fields.remove(i);
					        	}
					        }
						}
	                }
				}

			}

			Form[] formArray = forms.toArray(new Form[forms.size()]);

			return formArray;

		} catch ( Exception e )
		{
			BaseLogger.INSTANCE.logError(TAG, "Exception occurred while assigning pen strokes to Input: " + e.toString());
		} finally
		{
			if (null != fis)
			{
				try
				{
					fis.close();
				} catch ( IOException ioex )
				{
					BaseLogger.INSTANCE.logError(TAG, ioex);
				}
			}
		}
		return null;
	}

	public void setMinAttach(int minAttach)
	{
		this.minAttach = minAttach;
	}

	private List<Form> splitPageAddresses(PageIterator pageIterator, int minAttach) throws IOException
	{

		DestinyService destService = DestinyService.getDestinyServiceInstance();
		VerificationApplicationDAO appDAO = (VerificationApplicationDAO) VerificationApplicationDAO.getInstance();

		FormDescriptor formDescriptor;
		List<App> apps = new ArrayList<App>();
		while (pageIterator.hasMorePages())
		{
			Page page = pageIterator.nextPage();
			String pageAddressString = page.getPageAddressAsString();
			// The DAO looks up page ranges by the long form of the page address
			String pageAddressLong = TransactionFileHandler.formatPageAddress(pageAddressString);

			PageRangeBean pageRangeBean = appDAO.getAppKeyFromPageAddress(destService, pageAddressLong);

			int pageAppKey = pageRangeBean.getAppKey();
			
			Log.d(TAG, "splitPageAddresses - pageAppKey: " + pageAppKey);
			
			boolean addPage = true;
			// An App is made only when no existing one matched, so each app key has at most one
			// App and the page joins it here.
			for (App tempApp : apps)
			{
				if (pageAppKey == tempApp.getFormDescriptor().getAppKey())
				{
					tempApp.addPage(page, pageAddressLong, pageRangeBean.getPageRangeStart(), pageRangeBean.getPageRangeEnd());
					addPage = false;
				}
			}
			if (addPage)
			{
				try
				{
					// A null descriptor or any exception discards every page read so far and
					// returns null.
					formDescriptor = new ReadDescriptorXMLAsync(destService, pageRangeBean.getAppKey(), true, minAttach).readDescriptorXML();
					if (formDescriptor == null)
					{
						BaseLogger.INSTANCE.logError(TAG, "splitPageAddresses - formDescriptor == null");
						return null;
					}
					
					Log.d(TAG, "splitPageAddresses - formDescriptor.getAppKey(): " + formDescriptor.getAppKey());
					
					// These Apps get no AppRange from this method; the range start and end reach
					// the App only through addPage.
					App app = new App(formDescriptor, false);
					app.addPage(page, pageAddressLong, pageRangeBean.getPageRangeStart(), pageRangeBean.getPageRangeEnd());
					apps.add(app);

				} catch ( Exception e )
				{
					BaseLogger.INSTANCE.logError(TAG, "splitPageAddresses - Exception with readDecriptorXMLAsync: " + e.toString());
					return null;
				}
			}

		}

		List<Form> forms = new ArrayList<Form>();
		for (App app : apps)
		{
			// Forms are listed app by app, in the order each app key was first seen.
			forms.addAll(app.splitByTime());
		}
		return forms;
	}

	private List<Form> splitPageAddresses(PageIterator pageIterator, int minAttach, FormDescriptor formDesc) throws IOException
	{

		// Each page from the file is compared with these descriptors by its dotted page address.
		List<PageDescriptor> pageDescs = formDesc.getPageDescList();
		
		// The form is given, so every matching page goes into form 0 of a single range
		AppRange range = new AppRange(0L, 0L, false);
		while (pageIterator.hasMorePages())
		{
			Page page = pageIterator.nextPage();
			String pageAddressString = page.getPageAddressAsString();
			Log.d(TAG, "parsePGC - splitPageAddresses - pageAddressString: " + pageAddressString);
			for( PageDescriptor pageDescriptor : pageDescs )
			{
				Log.d(TAG, "parsePGC - splitPageAddresses - pageDescriptor.getPageAddress(): " + pageDescriptor.getPageAddress());
				// The first descriptor with an equal address wins; pages that match no descriptor
				// are left out of the result.
				if( pageDescriptor.getPageAddress().equals( pageAddressString ) )
				{
					// Every match goes into form number 0, so all pages of the file form one group
					// before splitByTime.
					range.addPage( 0, new CustomPage( page, pageDescriptor ));
					break;
				}
			}
		}
		
		App app = new App(formDesc, false);
		app.addAppRange(range);

		// No blank-page pass runs here, so descriptor pages missing from the file are not recorded
		// as blank.
		return app.splitByTime();
	}

}
