/*
 * Builds a page description from a page element. The required address attribute is parsed into a
 * PageAddress and the optional name is copied. Each recognised child element is then handed to the
 * matching Pad reader, and the results are collected in document order. The lists are exposed only
 * as iterators.
 */
package com.milador.patterncore.pad;

import com.milador.patterncore.MalformedPageAddressException;
import com.milador.patterncore.PageAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadPage implements Serializable {
	
	/**
	 * Element types are not declared. Each list holds only the objects its branch in read adds,
	 * e.g. PadDrawingArea objects here.
	 */
	private List drawingAreas = new ArrayList();
	private List pidgetGroups = new ArrayList();
	private List patternImports = new ArrayList();
	private ArrayList applicationInfo = new ArrayList();
	private String name;
	private PageAddress address = null;
	private PadLayout layout = null;
	
	private PadPage() {
	}
	
	public PageAddress getAddress() {
		return address;
	}
	
	public Iterator getDrawingAreas() {
		return drawingAreas.iterator();
	}
	
	public Iterator getPidgetGroups() {
		return pidgetGroups.iterator();
	}

	public Iterator getPatternImports() {
		return patternImports.iterator();
	}

	public PadLayout getLayout() {
		return layout;
	}

	public static PadPage read(final Node n) 
		throws PadException, MalformedPageAddressException
	{
		NodeList nl;
		NamedNodeMap nnm;
		Node nd;
		PadPage page = new PadPage();
		nnm = n.getAttributes();
		Node at = nnm.getNamedItem("address");
		// The address attribute is expected. A malformed value makes the PageAddress constructor
		// throw MalformedPageAddressException, which read passes on to its caller.
		page.address = new PageAddress(at.getNodeValue());

		at = nnm.getNamedItem("name");
		if (at != null)
			page.name = at.getNodeValue();

		nl = n.getChildNodes();
		int len = nl.getLength();
		// Unrecognised children, including whitespace text nodes, are ignored. Repeated
		// drawing_area, pidgetgroup, patternimport and application_info elements are each appended
		// in order.
		for (int i = 0; i < len; i++) {
			nd = nl.item(i);
			
			// drawing_area
			if (nd.getNodeName().equals("drawing_area")) {
				PadDrawingArea pda = PadDrawingArea.read(nd);
				page.drawingAreas.add(pda);
			}
			// pidgetgroup
			else if (nd.getNodeName().equals("pidgetgroup")) {
				PadPidgetGroup ppg = PadPidgetGroup.read(nd);
				page.pidgetGroups.add(ppg);
			}
			// patternimports
			else if (nd.getNodeName().equals("patternimport")) {
				PadPatternImport ppi = PadPatternImport.read(nd);
				page.patternImports.add(ppi);
			}
			// layout
			else if (nd.getNodeName().equals("layout")) {
				// Only one layout is kept, so a later layout element replaces an earlier one.
				page.layout = PadLayout.read(nd);
			}
			// application_info
			else if (nd.getNodeName().equals("application_info")) {
				PadApplicationInfo pai = PadApplicationInfo.read(nd);
				page.applicationInfo.add(pai);
			}
			
		}
		return page;
	}	
	
	public String toString() {
		return "Page address=" + getAddress() + ", name: " + getName() + 
			", application info: " + applicationInfo + 
			", drawing area: " + drawingAreas + 
			", layout: " + layout + 
			", pidget groups: " + pidgetGroups + 
			", pattern imports: " + patternImports;
	}

	public Iterator getApplicationInfo() {
		return applicationInfo.iterator();
	}

	public String getName() {
		return name;
	}
	
}
