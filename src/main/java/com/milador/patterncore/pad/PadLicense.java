/*
 * Builds a read-only license record from a DOM element. It reads the element's attributes and
 * then, depending on the license type, one or both of its paperlicense and servicelicense
 * sub-elements. read is the only way to get an instance: it checks the type first, parses the
 * dates, and then calls readPaperLicense and readServiceLicense, which fill fields on the same
 * object. Structural errors become a PadException that names the location with a path built by
 * getNodePath and getAttributePath, and a date that can't be parsed surfaces as a ParseException.
 */
package com.milador.patterncore.pad;

import com.milador.patterncore.InvalidLicenseException;
import com.milador.patterncore.LicenseManager;
import com.milador.patterncore.PageAddress;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadLicense implements Serializable {
	public final static int LICENSE_TYPE_CORE = 1;
	public final static int LICENSE_TYPE_OPEN = 2;
	public final static int LICENSE_TYPE_PAPER = 3;
	private final static String NAME = "name";
	private final static String LOCKED = "locked";
	private final static String ISSUED = "issued";
	private final static String TYPE = "type";
	private final static String OPEN = "open";
	private final static String PAPER = "paper";
	private final static String CORE = "core";
	private final static String YES = "yes";
	private final static String PAPERLICENSE = "paperlicense";
	private final static String SERVICELICENSE = "servicelicense";
	private final static String ADDRESS = "address";
	private final static String KEY = "key";
	private final static String SENDPAGEIMMEDIATELY = "sendPageImmediately";
	private final static String CANPERSISTONCOMMIT = "canPersistOnCommit";
	private final static String DESTINATION = "destination";
	private final static String CRYPTOID = "cryptoid";
	private final static String PROPERTYACCESS = "propertyaccess";
	private static final String STARTDATE = "startDate";
	private static final String EXPIRYDATE = "expiryDate";
	private final static String PLSCERTIFICATE = "plscertificate";
	
	/**
	 * Both formats use the same four-digit-year, month, day pattern with dashes, so issued, start
	 * and expiry dates are parsed and printed alike.
	 */
	private static final DateFormat issuedDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat startAndExpiryDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private String 		key = null;		// Optional
	private String 		destination = null;	// Optional
	private String 		cryptoid = null;	// Optional
	private String 		name = null;	// Optional
	private String 		address = null;	// Optional
	private Calendar 	issued;
	private Calendar 	startDate;			// Optional
	private Calendar 	expiryDate;		// Optional
	private boolean 	sendPageImmediately;	// Mandatory
	private boolean 	locked;				// Mandatory
	/**
	 * Only readServiceLicense overwrites this, so a paper-type license keeps false.
	 */
	private boolean 	canPersistOnCommit = false; // Default is "no" <=> false
	private PadPropertyAccess propertyAccess;		// Optional

	/**
	 * Holds -1 only until read maps the type attribute to one of the three constants above.
	 */
	private int type = -1;
	private PadPlsCertificate plsCertificate = null; 

	private PadLicense() {
	}

	public PadPropertyAccess getPropertyAccess () {
		return propertyAccess;
	}
	
	public String getKey() {
		return key;
	}

	public String getDestination () {
		return destination;
	}
	public String getCryptoid() {
		return cryptoid;
	}

	public String getName () {
		return name;
	}
	
	public String getAddress () {
		return address;
	}
	
	public Calendar getIssued () {
		return issued;
	}

	public Calendar getStartDate () {
		return startDate;
	}
	
	public Calendar getExpiryDate () {
		return expiryDate;
	}
	
	public boolean getSendPageImmediately () {
		return sendPageImmediately;
	}
	
	public boolean getLocked () {
		return locked;
	}
	
	public boolean getPersist () {
		return canPersistOnCommit;
	}

	public int getType() {
		return type;
	}
	
	public PadPlsCertificate getPlsCertificate() {
		return plsCertificate;
	}


	/**
	 * Fills the service fields from a servicelicense element. Child propertyaccess and
	 * plscertificate elements are parsed, and a later duplicate replaces an earlier one. Other
	 * children, such as whitespace text nodes, are skipped.
	 */
	private static void readServiceLicense(PadLicense lic, Node n) 
		throws PadException {
		NodeList nl = n.getChildNodes();
		int nLen = nl.getLength();
		Node tmpNode;
		for (int i = 0;i < nLen;i++) {
		    tmpNode = nl.item(i);
		    String tmpName = tmpNode.getNodeName();
		    if (tmpName.equals(PROPERTYACCESS)) {
		        lic.propertyAccess = PadPropertyAccess.read(tmpNode);
		    }
		    else if (tmpName.equals(PLSCERTIFICATE)) 
		    	lic.plsCertificate = PadPlsCertificate.read(tmpNode); 
		}	
		NamedNodeMap attrs = n.getAttributes();
		// The sendPageImmediately and canPersistOnCommit attributes are expected to be present.
		// Any value other than exactly "yes" (case-sensitive) yields false.
		lic.sendPageImmediately = attrs.getNamedItem(SENDPAGEIMMEDIATELY).getNodeValue().equals(YES);
		lic.canPersistOnCommit = attrs.getNamedItem(CANPERSISTONCOMMIT).getNodeValue().equals(YES);
		Node atr;
		// destination and cryptoid are optional and stay null when absent.
		atr = attrs.getNamedItem(DESTINATION);
		if (atr != null)
			lic.destination = atr.getNodeValue();
		atr = attrs.getNamedItem(CRYPTOID);
		if (atr != null)
			lic.cryptoid = atr.getNodeValue();
	}
	
	/**
	 * Fills address and key from a paperlicense element. LicenseManager converts the key to a page
	 * address, and an InvalidLicenseException from that conversion is rethrown as a PadException
	 * naming the key attribute.
	 */
	private static void readPaperLicense(PadLicense lic, Node n) 
		throws PadException {
		NamedNodeMap nnm = n.getAttributes();
		Node atr;
		atr = nnm.getNamedItem(ADDRESS);
		if (atr != null)
			lic.address = atr.getNodeValue();
		atr = nnm.getNamedItem(KEY);
		try {
			PageAddress pa = LicenseManager.licenseToPageAddress(atr.getNodeValue());
			// The key is stored only after the conversion succeeds, so a rejected key leaves it
			// null.
			lic.key = atr.getNodeValue();
			
			// When an address attribute is given, it must equal the address derived from the key,
			// compared as strings. Without one, any key that converts is accepted.
			if (lic.address != null && ! lic.address.equals(pa.toString()))
				throw new PadException(
									   getAttributePath(n, ADDRESS) + "=" + lic.address + 
									   " key must match " + getAttributePath(n, KEY) + "=" + pa +
									   " key");
		} catch (InvalidLicenseException ile) {
			throw new PadException(getAttributePath(n, KEY) + " not valid",
								   ile);
		}
	}

	/**
	 * Walks up the parent links and prepends each element name. The recursion ends at the first
	 * non-element ancestor, such as the document node, which returns null so that the topmost
	 * element starts the path. For example, a license element under pad gives "pad/license".
	 */
	private static String getNodePath (Node node) {
		String parent;
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
			return null;
		parent = getNodePath(node.getParentNode());
		if (parent == null)
			return node.getNodeName();
		return parent + "/" + node.getNodeName();
	}
	
	private static String getNodePath (Node parent, String nodeName) {
		return ("<" + getNodePath(parent) + "/" + nodeName + ">");
	}
	
	private static String getAttributePath (Node node, String attrName) {
		return ("<" + getNodePath(node) + "/@" + attrName + ">");
	}
	
	/**
	 * getElementsByTagName searches all descendants, not only direct children, and the first match
	 * in document order is returned. If there is no match, a PadException naming the expected path
	 * is thrown.
	 */
	private static org.w3c.dom.Node getSubElement(org.w3c.dom.Node node, String name) 
		throws PadException {
		NodeList nl = ((Element)node).getElementsByTagName(name);
		if (nl.getLength() < 1) {
			throw new PadException("no " + getNodePath(node, name) + " in file");
		} else
			return nl.item(0);
	}

	public static PadLicense read (Node n) 
		throws PadException, ParseException {
		PadLicense lic = new PadLicense();
		NamedNodeMap nnm = n.getAttributes();
		Node atr;
		// The locked attribute is expected, and only the exact value "yes" sets it.
		atr = nnm.getNamedItem(LOCKED);
		lic.locked = atr.getNodeValue().equals(YES);
		atr = nnm.getNamedItem(NAME);
		if (atr != null)
			lic.name = atr.getNodeValue();
		atr = nnm.getNamedItem(TYPE);
		String tmpTypeEntry = atr.getNodeValue();
		// type must be exactly open, paper or core. Anything else fails before any date or
		// sub-element is read.
		if (tmpTypeEntry.equals(OPEN))
			lic.type = LICENSE_TYPE_OPEN;
		else if (tmpTypeEntry.equals(PAPER))
			lic.type = LICENSE_TYPE_PAPER;
		else if (tmpTypeEntry.equals(CORE))
			lic.type = LICENSE_TYPE_CORE;
		else
			throw new PadException("bad " + getAttributePath(n, TYPE) + " value: " + tmpTypeEntry);
		Node issuedEntry = nnm.getNamedItem(ISSUED);
		Node startDateEntry = nnm.getNamedItem(STARTDATE);
		Node expiryDateEntry = nnm.getNamedItem(EXPIRYDATE);
		// issued is parsed for every type, so its attribute is expected on every license.
		lic.issued = Calendar.getInstance();
		lic.issued.setTime(issuedDateFormat.parse(issuedEntry.getNodeValue()));
		// Start and expiry dates are read only for open and paper licenses. On a core license they
		// stay null even when the attributes exist.
		if (lic.getType() != LICENSE_TYPE_CORE) {
            if (startDateEntry != null) {
                lic.startDate = Calendar.getInstance();
                lic.startDate.setTime(startAndExpiryDateFormat.parse(startDateEntry
                        .getNodeValue()));
            }
            if (expiryDateEntry != null) {
                lic.expiryDate = Calendar.getInstance();
                lic.expiryDate.setTime(startAndExpiryDateFormat.parse(expiryDateEntry
                        .getNodeValue()));
            }
        }

		// core needs only servicelicense and paper only paperlicense, while open needs both. A
		// missing sub-element fails through getSubElement.
		switch (lic.getType()) {
			case LICENSE_TYPE_CORE:
				readServiceLicense(lic, getSubElement(n, SERVICELICENSE));
				break;
			case LICENSE_TYPE_OPEN:
				readPaperLicense(lic, getSubElement(n, PAPERLICENSE));
				readServiceLicense(lic, getSubElement(n, SERVICELICENSE));
				break;
			case LICENSE_TYPE_PAPER:
				readPaperLicense(lic, getSubElement(n, PAPERLICENSE));
				break;
			default:
				throw new PadException("unknown license type: " + lic.getType());
		}
		return lic;
	}

    /**
     * Returns "<not specified>" for a missing date, as with start and expiry on a core license.
     */
    private String fmt(Calendar calendar, DateFormat format) {
        if (calendar == null)
            return "<not specified>";
        return format.format(calendar.getTime());
    }

	public String toString () {
		return  "type = " + getType() + "\n" +
				"name = " + getName() + "\n" +
				"issued = " + fmt(getIssued(), issuedDateFormat) + "\n" +
				"locked = " + getLocked() + "\n" +
				"startDate = " + fmt(getStartDate() , startAndExpiryDateFormat) + "\n" +
				"expiryDate = " + fmt(getExpiryDate(), startAndExpiryDateFormat) + "\n" +
				"key = " + getKey() + "\n" +
				"destination = " + getDestination() + "\n" +
				"cryptoid = "+ getCryptoid() + "\n" +
				"canPersistOnCommit = " + getPersist() + "\n" +
				"sendPageImmediately = " + getSendPageImmediately() + "\n" +
				"PlsCertificate = " + getPlsCertificate() + "\n" +
				"propertyAccess = " + getPropertyAccess();
	}
}
