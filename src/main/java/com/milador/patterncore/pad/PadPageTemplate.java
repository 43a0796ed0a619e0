/*
 * Holds a page template's size, identity and contents, and enforces containment while it is built.
 * Every window, pidget group and compact pen pidget must lie inside the page rectangle, and each
 * pidget must lie inside its group. read copies the six attributes first and then feeds child
 * elements, in document order, through the add and set methods. The first element that breaks
 * containment aborts the whole read with a PadException. getRect supplies the bounds for all these
 * checks.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadPageTemplate
implements Serializable
{
	/**
	 * The windows stay null when the element has no continuouswindow or initialwindow child.
	 */
	private PadRect continuousWindow = null;
	private PadRect initialWindow = null;
	private String name = null;
	private int width = 0;
	private int height = 0;
	/**
	 * Kept as the raw attribute text, not converted to a boolean. Like the other defaults here, it
	 * holds only until read overwrites it.
	 */
	private String canPersistOnCommit = "no";
	private String state = "initial"; 
	private int id = 0;
	private ArrayList pidgetGroups = new ArrayList();
	private ArrayList compactPenPidgets = new ArrayList();
	
	private PadPageTemplate() {
	}
	
	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getCanPersistOnCommit() {
		return canPersistOnCommit;
	}

	public String getState() {
		return state;
	}

	public int getId() {
		return id;
	}
		
	/**
	 * Builds a fresh rectangle anchored at the origin on each call, so it reflects the current
	 * width and height. For example, width 200 and height 100 give (0, 0, 200, 100).
	 */
	public PadRect getRect() {
		return new PadRect(0, 0, getWidth(), getHeight());
	}

	public PadRect getContinuousWindow() {
		return continuousWindow;
	}
	
	public PadRect getInitialWindow() {
		return initialWindow;
	}

	/**
	 * A rejected window throws and leaves the previous value in place.
	 */
	public void setContinuousWindow(PadRect r) throws PadException {
		if (getRect().contains(r)) 
			continuousWindow = r;
		else {
			throw new PadException("continous window '" + r + "' not contained in pagetemplate '" + this + "'");
		}
	}
	
	public void setInitialWindow(PadRect r) 
		throws PadException 
	{
		if (getRect().contains(r)) 
			initialWindow = r;
		else {
			throw new PadException("initial window '" + r + "' not contained in pagetemplate '" + this + "'");
		}
	}	

	public Iterator getPidgetGroups() {
		return pidgetGroups.iterator();
	}

	public Iterator getCompactPenPidgets() {
		return compactPenPidgets.iterator();
	}

	/**
	 * Checks the group against the page first, then each pidget against the group. The group is
	 * added only after every check passes, so a failure leaves pidgetGroups unchanged.
	 */
	public void addPidgetGroup(PadPidgetGroup ppg) throws PadException {
		if (!getRect().contains(ppg)) {
			throw new PadException("Pidget group '" + ppg + "' extends beyond its pagetemplate's" +
								   " ('" + this +"') borders. ");
		}
		Iterator it = ppg.getPidgets();
		while (it.hasNext()) {
			PadPidget tmpPidget = ((PadPidget)it.next());
			if (!ppg.contains(tmpPidget)) {
				throw new PadException("Pidget '" + tmpPidget + "' extends beyond its PidgetGroup's" +
									   " ('" + ppg +"') borders. ");
			}
		}
		pidgetGroups.add(ppg);
	}

	/**
	 * Compact pen pidgets are checked only against the page bounds, not against any group.
	 */
	public void addCompactPenPidget(PadCompactPenPidget cppg) throws PadException {
		if (!getRect().contains(cppg)) {
			throw new PadException("Compact pidget '" + cppg + "' extends beyond its pagetemplate's" +
								   " ('" + this +"') borders. ");
		}
		compactPenPidgets.add(cppg);
	}

	/**
	 * Only left and top are read. Width and height are fixed at zero, so the initial window
	 * carries just a position.
	 */
	private static PadRect readInitialWindow(Node n) throws PadException {
		NamedNodeMap nnm = n.getAttributes();
		Node left = nnm.getNamedItem("left");
		Node top = nnm.getNamedItem("top");
		return new PadRect(Integer.decode(left.getNodeValue()).intValue(),
						   Integer.decode(top.getNodeValue()).intValue(),
						   0, 0);
	}
	
	public static PadPageTemplate read(Node n) 
		throws PadException 
	{
		NodeList nl;
		NamedNodeMap nnm;
		Node name, width, height, id, state, canPersistOnCommit;
		PadPageTemplate pt = new PadPageTemplate();
		nnm = n.getAttributes();
		// getAttributes returns null for nodes that are not elements, and that case is reported
		// here.
		if (nnm == null) {
			throw new PadException("No attributes");
		}
		name = nnm.getNamedItem("name");
		width = nnm.getNamedItem("width");
		id = nnm.getNamedItem("id");
		height = nnm.getNamedItem("height");	
		state = nnm.getNamedItem("state");
		canPersistOnCommit = nnm.getNamedItem("canPersistOnCommit");
		// All six attributes are expected. Numbers go through Integer.decode, so "0x100" gives 256
		// and "010" gives 8.
		pt.state = state.getNodeValue();
		pt.canPersistOnCommit = canPersistOnCommit.getNodeValue();
		pt.name = name.getNodeValue();
		pt.width = Integer.decode(width.getNodeValue()).intValue();
		pt.height = Integer.decode(height.getNodeValue()).intValue();
		pt.id = Integer.decode(id.getNodeValue()).intValue();
		nl = n.getChildNodes();
		Node tmpNode;
		int len = nl.getLength();
		// Each add or set call validates against the width and height parsed above, so the
		// attributes must be read before the children.
		for (int i = 0; i < len; i++) {
			tmpNode = nl.item(i);
			String tmpName = tmpNode.getNodeName();
	
			if (tmpName.equals("compactpenpidget")) {
				pt.addCompactPenPidget(PadCompactPenPidget.read(tmpNode));
			}
			else if (tmpName.equals("pidgetgroup")) {	
				pt.addPidgetGroup(PadPidgetGroup.read(tmpNode));
			}
			else if (tmpName.equals("continuouswindow"))
				pt.setContinuousWindow(new PadRect(tmpNode));
			else if (tmpName.equals("initialwindow"))
				pt.setInitialWindow(readInitialWindow(tmpNode));
			
		}
		return pt;
	}
	
	/**
	 * The continuous window and the compact pen pidgets are not included in this text.
	 */
	public String toString () {
		return  "name = " + getName() + "\n" + 
				"id = " + getId() + "\n" + 
				"width = " + getWidth() + "\n" + 
				"height = " + getHeight() + "\n" + 
				"state = " + getState() + "\n" + 
				"canPersistOnCommit = " + getCanPersistOnCommit() + "\n" + 
				"initial window = " + getInitialWindow() + "\n" + 
				"pidget groups = " + pidgetGroups + "\n";
	}
}
