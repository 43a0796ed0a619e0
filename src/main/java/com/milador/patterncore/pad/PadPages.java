/*
 * Collects the pages of a document. read scans the children of the given node in document order,
 * parsing each page element with PadPage.read and each application_info element with
 * PadApplicationInfo.read. A null node yields an empty collection.
 */
package com.milador.patterncore.pad;

import com.milador.patterncore.MalformedPageAddressException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadPages implements Serializable {
	
	private ArrayList pages = new ArrayList();
	private ArrayList applicationInfo = new ArrayList();
	
	private PadPages() {
	}

	public Iterator getPages() {
		return pages.iterator();
	}
	
	public Iterator getApplicationInfo() {
		return applicationInfo.iterator();
	}

	public static PadPages read(final Node n) 
		throws PadException, MalformedPageAddressException {
		NodeList nl;
		Node nd;
		PadPages pages = new PadPages();
		// An empty instance, rather than null, lets callers iterate without a null check when the
		// section is absent.
		if (n == null)
			return pages;
		nl = n.getChildNodes();
		int len = nl.getLength();
		for (int i = 0; i < len; i++) {
			nd = nl.item(i);
			
			// page
			if (nd.getNodeName().equals("page")) {
				// A malformed page address or a page-level error stops the whole read, and the
				// exception goes to the caller.
				PadPage pp = PadPage.read(nd);
				pages.pages.add(pp);
			}
			// application_info
			else if (nd.getNodeName().equals("application_info")) {
				PadApplicationInfo pai = PadApplicationInfo.read(nd);
				pages.applicationInfo.add(pai);
			}
			
		}
		return pages;
	}
	
	/**
	 * Prints every field declared by the runtime class as "name = value" lines, found through
	 * reflection, after a leading newline. If reflection throws, the exception message is appended
	 * and the text built so far is returned.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("\n");
		try {
		    Class cls = this.getClass();
		    Field[] fields = cls.getDeclaredFields();
		    for (int i = 0; i < fields.length; i++) {
		        sb.append(fields[i].getName()).append(" = ").append(fields[i].get(this)).append("\n");
		    }
		}
		catch(Exception e) {
			sb.append(e.getMessage());
		}
		return sb.toString();
	}
}
