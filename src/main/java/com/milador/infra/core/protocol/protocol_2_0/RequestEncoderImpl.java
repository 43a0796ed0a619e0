/*
 * Collects a client request (the trigger pidget address, properties, pages with stroke data and
 * pidgets, and info-lookup addresses) and serializes it through ProtocolRecord in encode. The put
 * methods may be called in any order before encode; pages are keyed by PageAddress, so stroke data
 * and pidgets for the same address merge into one ProtocolPage. encode builds a fresh record from
 * the current state each time and clears nothing, so it can be called again after further puts.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.pensoftware.PropertySet.PropertyDescriptor;
import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.ValueNotFoundException;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.infra.core.protocolrecord.ProtocolField;
import com.milador.infra.core.protocolrecord.ProtocolFieldSections;
import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Data container for protocol request
 */
public class RequestEncoderImpl implements RequestEncoder
{
	private final HashMap properties = new HashMap();
	/**
	 * Lookups here rely on PageAddress equality as defined by its equals and hashCode, since
	 * HashMap uses them.
	 */
	private final HashMap pages = new HashMap();
	private final Vector infoLookupPages = new Vector();
	private final PidgetAddress trigger;
	
	public RequestEncoderImpl(PidgetAddress trigger)
	{
		this.trigger = trigger;
	}
	
	/**
	 * Replaces any page already stored at the same address as a whole, dropping that page's
	 * pidgets and stroke data.
	 */
	public final void putPage(ProtocolPage page)
	{
		pages.put(page.getPageAddress(), page);
	}

	/**
	 * An existing page at the address is reused with a warning: its pidgets stay, while its
	 * strokes and flags are replaced.
	 */
	public final void putStrokesData(PageAddress address, byte[] rawData, byte flags)
	{
		ProtocolPage page;
		if (pages.containsKey(address)) {
			page = ((ProtocolPage) pages.get(address));
			Log.logWarning("Overwriting existing page data"); 
		} else {
			page = new ProtocolPageImpl(address);
			putPage(page);
		}
		page.putStrokesData(rawData, flags);
	}

	/**
	 * Creates the page on demand; putting the same pidget id on a page again replaces the earlier
	 * value.
	 */
	public final void putPidget(PidgetAddress pidgetAddress, Value pidget)
	{
		ProtocolPage page;
		if (pages.containsKey(pidgetAddress.getPageAddress())) {
			page = ((ProtocolPage) pages.get(pidgetAddress.getPageAddress()));
		} else {
			page = new ProtocolPageImpl(pidgetAddress.getPageAddress());
			putPage(page);
		}
		page.putPidget(pidgetAddress.getPidgetId(), pidget);		
	}
	
	public final void putProperty(short propertyId, Value value)
	{
		Short sid = new Short(propertyId);
		properties.put(sid, value);
	}
	
	public final void putInfoLookupPage(PidgetAddress pageAddress) 
	{
		infoLookupPages.add(pageAddress);
	}

	public final PidgetAddress getTriggerPidgetAddress() 
	{
		return trigger;
	}
	
	public final byte[] encode() throws IOException, BadDataFormatException, WrongTypeException
	{
		ProtocolRecord record = new ProtocolRecord();

		// Each step writes its own fields into the record; writeTo then serializes everything into
		// one byte array.
		addTriggerPage(record);
		addProperties(record);
		addPages(record);
		addInfoLookupPages(record);
		
		ByteArrayOutputStream encodedOutputStream = new ByteArrayOutputStream();
		DataOutputStream forEncode = new DataOutputStream(encodedOutputStream);
		record.writeTo(forEncode);
			
		return encodedOutputStream.toByteArray();
	}
	
	private final void addTriggerPage(ProtocolRecord record) throws IOException, BadDataFormatException, WrongTypeException
	{
		// Stored as two fields, pidget id and page address as a long, which the decoder reads back
		// separately.
		record.setValue(ProtocolFields.Strokes.TriggerMagic, trigger.getPidgetId());
		record.setValue(ProtocolFields.Strokes.TriggerPage, trigger.getPageAddress().longValue());
	}
	
	private final void addProperties(ProtocolRecord record)
	{
		Short propName = null;
		for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext();) {
			propName = (Short) iterator.next();
			PropertyDescriptor[] descr = PropertySet.get(propName.shortValue());
			String propMnemonic;
			if (descr.length > 0) {
				propMnemonic = descr[0].getMnemonic();
			} else {
				// With no descriptor the field is named by unpadded lowercase hex, e.g. id -2
				// gives "0xfffe".
				propMnemonic = "0x" + Integer.toHexString(0xFFFF & propName.shortValue());
			}
			ProtocolField field = new ProtocolField(ProtocolFieldSections.Properties, propName.shortValue(), propMnemonic, (byte) 15);
			record.setValue(field, (Value) properties.get(propName));
		}
	}
	
	private final void addPages(ProtocolRecord record) throws BadDataFormatException
	{
		try {
			Vector pageValues = new Vector();
			ProtocolPage curPage;
			for (Iterator iterator = pages.keySet().iterator(); iterator.hasNext();) {
				// The slot layout [address, strokes, flags, pidgets] must match what
				// RequestDecoderImpl reads by index.
				Value[] pageElements = new Value[4];
				PageAddress pageAddress = (PageAddress) iterator.next();
				curPage = (ProtocolPage)pages.get(pageAddress);
				pageElements[0] = ValueFactory.createLong(pageAddress.longValue());
				if (curPage.hasStrokesData()) {
					pageElements[2] = ValueFactory.createByte(curPage.getFlags());
					pageElements[1] = ValueFactory.createEscaped(curPage.getStrokesData());
				} else {
					// A page without strokes still fills both slots, with flag 0 and an empty
					// escaped array, so every page entry has all four elements.
					pageElements[2] = ValueFactory.createByte((byte) 0);
					pageElements[1] = ValueFactory.createEscaped(new byte[0]);
				}
				Short[] pidgetKeys = curPage.getPidgetIds();
				Value[] pidgetValues = new Value[pidgetKeys.length];
				for (int i = 0; i < pidgetKeys.length; i++) {
					// Each pidget becomes a pair [id short, value], the layout the decoder
					// unpacks.
					pidgetValues[i] = ValueFactory.createValueArray(new Value[] {ValueFactory.createShort(pidgetKeys[i]),
							curPage.getPidget(pidgetKeys[i].shortValue())});
				}
				pageElements[3] = ValueFactory.createTermArray(pidgetValues);
				pageValues.add(ValueFactory.createValueArray(pageElements));
			}
			record.setTermArrayValue(ProtocolFields.Strokes.PageData, (Value[]) pageValues.toArray(new Value[0]));
		} catch (ValueNotFoundException e) {
			// A missing pidget surfaces as BadDataFormatException, one of the exceptions encode
			// declares.
			throw new BadDataFormatException(e.toString());
		}
	}
	
	private final void addInfoLookupPages(ProtocolRecord record) throws BadDataFormatException
	{
		Vector pageValues = new Vector();
		for (Iterator iterator = infoLookupPages.iterator(); iterator.hasNext();) {
			PidgetAddress page = (PidgetAddress) iterator.next();
			Value[] wrappedValue = new Value[2];
			// Slot 1 holds the page address and slot 0 the pidget id, the order the decoder reads.
			wrappedValue[1] = ValueFactory.createLong(page.getPageAddress().longValue());
			wrappedValue[0] = ValueFactory.createShort(page.getPidgetId());
			pageValues.add(ValueFactory.createValueArray(wrappedValue));
		}
		// The field is written even when no lookup pages were added, as an empty term array.
		record.setTermArrayValue(ProtocolFields.InfoLookup.Pages, (Value[]) pageValues.toArray(new Value[0]));
	}
	
	/**
	 * Produces the same layout as the decoder's dump, labelled "(client)", with pages listed in
	 * HashMap key order.
	 */
	public final String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("\nRequest (client)");
		buffer.append("\n\tMagic Box\n\t\t");
		buffer.append(trigger.toString());
		
		buffer.append("\n\tProperties (" + properties.size() + ")");
		Short key = null;
		for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext();) {
			key = (Short) iterator.next();
			short propName = key.shortValue();
			buffer.append("\n\t\t");
			
			PropertyDescriptor[] descr = PropertySet.get(propName);
			if (descr.length > 0) {
				for (int i = 0; i < descr.length; ++i) {
					if (i > 0) {
						buffer.append("/");
					}
					buffer.append(descr[i].getMnemonic());
				}
			} else {
				buffer.append("0x" + Integer.toString((propName & 0xFFFF), 16));
			}
			buffer.append("=");
			buffer.append(properties.get(key).toString());
		}
		
		buffer.append("\n\tPages (" + pages.size() + ")");
		Object pageKey = null;
		ProtocolPage page = null;
		// Each page is printed under its map key, which is the address it was stored with.
		for (Iterator iterator = pages.keySet().iterator(); iterator.hasNext();) {
			buffer.append("\n\t\t");
			pageKey = iterator.next();
			page = (ProtocolPage) pages.get(pageKey);
			buffer.append(pageKey.toString());
			if (page.getStrokesData() != null) {
				buffer.append("\n\t\t\t");
				buffer.append(page.getStrokesData().length);
				buffer.append(" bytes of stroke data");
			} else {
				buffer.append("\n\t\t\tNo stroke data");
			}
			Short[] pidgetIds = page.getPidgetIds();
			buffer.append("\n\t\t\tPidgets (");
			buffer.append(pidgetIds.length);
			buffer.append(")");
			for (int i = 0; i < pidgetIds.length; i++) {
				buffer.append("\n\t\t\t\t");
				buffer.append("0x" + Integer.toString((pidgetIds[i].shortValue() & 0xFFFF), 16));
				buffer.append("=");
				// Any exception from the lookup is ignored, so that line ends after "=" with no
				// value.
				try {
					buffer.append(page.getPidget(pidgetIds[i].shortValue()).toString());
				} catch (Exception e) {
				}
			}
		}
		
		return buffer.toString();
	}

}
