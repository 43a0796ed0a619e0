/*
 * Turns a JSON pen-capture file into Form objects: the file is parsed lazily into a NeoForm, and
 * each page gets a dotted address of section, owner, note and page id. splitPages turns each
 * address into a numeric key, looks up its app key and page range through
 * VerificationApplicationDAO, groups pages per app, and loads each app's form descriptor once. It
 * then records, per form number, the descriptor pages that were never captured as blank pages.
 * parseForms runs this and then strips optional, unmarked AttachPhotoTickBox fields from forms
 * whose photo-attach type is "field".
 */
package com.dalnenex.router.milador;

import android.util.Log;

import com.dalnenex.router.milador.fields.AttachPhotoTickBox;
import com.dalnenex.router.milador.fields.FieldBase;
import com.dalnenex.router.milador.mad.FormDescriptor;
import com.dalnenex.router.milador.mad.PageDescriptor;
import com.dalnenex.router.milador.mad.ReadDescriptorXMLAsync;
import com.dalnenex.router.database.VerificationApplicationDAO;
import com.dalnenex.router.database.beans.PageRangeBean;
import com.dalnenex.router.neopen.NeoForm;
import com.dalnenex.router.neopen.NeoPage;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.utilities.DestinyConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class NeoFormParser
{

	private File neoFile;
	private NeoForm neoForm;
	/**
	 * Handed to the descriptor reader in splitPages, so it must be set before parseForms to take
	 * effect; it defaults to 0.
	 */
	private int minAttach;

	public NeoFormParser(File neoFile)
	{
		this.neoFile = neoFile;
	}

	/**
	 * Parses the file on first use, so callers need not call parseNeoForm first.
	 */
	public String getFormAddress()
	{
		if (neoForm == null)
			parseNeoForm();
		return neoForm.getSectionId() + "." + neoForm.getOwnerId() + "." + neoForm.getNoteId();
	}

	public String getPageAddress(NeoPage neoPage)
	{
		return getFormAddress() + "." + neoPage.getPageId();
	}

	public List<String> getPageAddresses()
	{
		if (neoForm == null)
			parseNeoForm();
		List<String> pageAddresses = new ArrayList<String>();
		if (neoForm != null) // a file that could not be read has no pages
			for (NeoPage page : neoForm.getPages())
				pageAddresses.add(getPageAddress(page));
		return pageAddresses;
	}

	public String getTriggeredPageAddress()
	{
		if (neoForm == null)
			parseNeoForm();
		return getPageAddress(neoForm.getPages().get(0));
	}

	/**
	 * On any read or JSON error the exception is only logged and neoForm keeps its previous value,
	 * which is null if no parse has succeeded yet.
	 */
	public void parseNeoForm()
	{
		try
		{
			String str = getStringFromFile(neoFile);
			JSONObject obj = new JSONObject(str);
			neoForm = new NeoForm(obj);
		}
		catch (Exception e)
		{
			Log.d("NeoFormParser", "failed reading file");
		}
	}

	public int getMinAttach()
	{
		return minAttach;
	}

	public void setMinAttach(int minAttach)
	{
		this.minAttach = minAttach;
	}

	/**
	 * Reads line by line and appends "\n" after each, so line endings come out as "\n" and the
	 * text always ends with one unless it is empty.
	 */
	public static String convertStreamToString(InputStream is) throws Exception
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append((line + "\n"));
			}
			return sb.toString();
		}
		finally
		{
			// Closing the reader also closes the wrapped stream.
			reader.close();
		}
	}

	public static String getStringFromFile(File file) throws Exception
	{
		String ret = "";
		FileInputStream fin = null;
		try
		{
			fin = new FileInputStream(file);
			ret = convertStreamToString(fin);
		}
		finally
		{
			if (fin != null)
			{
				fin.close();
			}
		}
		return ret;
	}

	/**
	 * The result is never null: an unreadable file, a null from splitPages or an empty page list
	 * all yield an empty array.
	 */
	public Form[] parseForms()
	{
		if (neoForm == null)
			parseNeoForm();
		if (neoForm == null)
			return new Form[0];

		List<Form> forms = splitPages(neoForm.getPages(), minAttach);
		if (forms == null)
			return new Form[0];
		// Check if this is a NEO Free Flowing Form - the ones we are considering, which will have the photoattach type as "field"
		for (Form form : forms)
		{
			if (form.getFormDesc().getPhotoAttach().equals("field"))
			{
				// For each page in the form
				for (CustomPage page : form.getPages())
				{
					List<FieldBase> fields = page.getFields();
					// Go through all the fields on the page
					// Check if the fields is an AttachPhotoTickBox field
					// If it is and it is not required and it does not have pen strokes on it then remove it from the page
					for (int i = (fields.size() - 1); i > -1; i--)
					{
						// Walks from the end so that removing index i leaves the indices still to
						// be visited unchanged.
						FieldBase field = fields.get(i);
						// An exact class match, so subclasses of AttachPhotoTickBox are kept.
						if (field.getClass().equals(AttachPhotoTickBox.class))
						{
							if (!field.isInputRequired() && !field.hasPenStrokes())
							{
								fields.remove(i);
							}
						}
					}
				}
			}
		}

		return forms.toArray(new Form[forms.size()]);
	}

	/**
	 * Returns null unless there are exactly four parts and each parses as a long.
	 */
	public String getPageAddressLong(String pageAddress)
	{
		// example 5400000.3.473.1
		String[] pageInfo = pageAddress.split("\\.");
		if (pageInfo.length != 4)
		{
			return null;
		}

		try
		{
			// Each part is scaled and summed; 5400000.3.473.1 gives 1 + 473*1000 + 3*1000000 +
			// 5400000*10000000000 = 54000000003473001.
			long pageAddrLong = 0;
			pageAddrLong += Long.parseLong(pageInfo[3]);
			pageAddrLong += 1000 * Long.parseLong(pageInfo[2]);
			pageAddrLong += 1000000 * Long.parseLong(pageInfo[1]);
			pageAddrLong += 10000000000l * Long.parseLong(pageInfo[0]);
			return String.valueOf(pageAddrLong);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns an empty list if any page has no known page range, and null if a descriptor cannot
	 * be read or reading it throws.
	 */
	public List<Form> splitPages(List<NeoPage> neoPages, int minAttach)
	{

		DestinyService destService = DestinyService.getDestinyServiceInstance();
		VerificationApplicationDAO appDAO = (VerificationApplicationDAO) VerificationApplicationDAO.getInstance();

		FormDescriptor formDescriptor;
		List<App> apps = new ArrayList<App>();
		for (NeoPage page : neoPages)
		{
			String pageAddressString = getPageAddress(page);
			String pageAddressLong = getPageAddressLong(pageAddressString);

			PageRangeBean pageRangeBean = appDAO.getAppKeyFromPageAddress(destService, pageAddressLong);

			if (pageRangeBean == null)
			{
				return Collections.emptyList();
			}

			int pageAppKey = pageRangeBean.getAppKey();
			boolean addPage = true;
			// Apps are created only for keys not already present, so at most one entry matches and
			// the page joins that app.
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
					// Each app key's descriptor is read once, when its first page arrives; later
					// pages reuse it.
					formDescriptor = new ReadDescriptorXMLAsync(destService, pageRangeBean.getAppKey(), true, minAttach).readDescriptorXML();
					if (formDescriptor == null)
					{
						return null;
					}
					App app = new App(formDescriptor, true);
					app.addAppRange(new AppRange(pageRangeBean.getPageRangeStart(), pageRangeBean.getPageRangeEnd(), true));
					app.addPage(page, pageAddressLong, pageRangeBean.getPageRangeStart(), pageRangeBean.getPageRangeEnd());
					apps.add(app);
				}
				catch (Exception e)
				{
					return null;
				}
			}
		}
		for (App app : apps)
		{
			int numPages = app.getFormDescriptor().getPageCount();
			for (AppRange range : app.getAppRangeList())
			{
				Set<Integer> formNumbers = range.formHashMap.keySet();
				for (Integer num : formNumbers)
				{
					// Only form numbers with fewer captured pages than the descriptor defines are
					// checked. With three descriptor pages and pages 1 and 3 captured, page 2's
					// descriptor is added to blankPages for that number.
					if (range.formHashMap.get(num).size() < numPages)
					{
						for (PageDescriptor pageDesc : app.getFormDescriptor().getPageDescList())
						{
							boolean found = false;
							for (CustomPage customPage : range.formHashMap.get(num))
							{
								if (customPage.getPageDesc().getPageNumber() == pageDesc.getPageNumber())
								{
									found = true;
									break;
								}
							}
							if (!found)
							{
								// The blank-page list for a form number is created lazily on its
								// first missing page.
								if (range.blankPages.get(num) == null)
								{
									range.blankPages.put(num, new ArrayList<PageDescriptor>());
								}
								range.blankPages.get(num).add(pageDesc);
							}
						}
					}
				}
			}
		}

		// Each app splits its pages into Forms by time, and the forms of all apps are joined in
		// the order the apps were first seen.
		List<Form> forms = new ArrayList<Form>();
		for (App app : apps)
			forms.addAll(app.splitByTime());
		return forms;
	}

}
