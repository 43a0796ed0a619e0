/*
 * Collects a trigger pidget address, pages and properties, then writes them in the version 1.0
 * request layout that RequestDecoderImpl reads. Pages are created on demand when stroke data or a
 * pidget arrives for an address not yet known, so callers can add data in any order. encode writes
 * the 24-byte header with the minimum size for each header type, then every page with its stroke
 * data and pidgets, then every property, using ValueFormat.encode for values. Pages and properties
 * are written in HashMap iteration order, not insertion order.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueNotFoundException;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RequestEncoderImpl implements RequestEncoder {
	private final HashMap properties = new HashMap();

	/**
	 * Keyed by PageAddress; putPage for an address already present replaces the earlier page along
	 * with its pidgets.
	 */
	private final HashMap pages = new HashMap();

	private final PidgetAddress trigger;

	public RequestEncoderImpl(PidgetAddress trigger) {
		this.trigger = trigger;
	}

	@Override
    public final void putPage(ProtocolPage page) {
		pages.put(page.getPageAddress(), page);
	}

	@Override
    public final void putStrokesData(PageAddress pa, byte[] data, byte flags) {
		ProtocolPage page;
		if (pages.containsKey(pa)) {
			page = (ProtocolPage) pages.get(pa);
		} else {
			page = new ProtocolPageImpl(pa);
			putPage(page);
		}
		page.putStrokesData(data, flags);
	}

	@Override
    public final void putPidget(PidgetAddress id, Value value) {
		ProtocolPage page;
		if (pages.containsKey(id.getPageAddress())) {
			page = (ProtocolPage) pages.get(id.getPageAddress());
		} else {
			page = new ProtocolPageImpl(id.getPageAddress());
			putPage(page);
		}
		page.putPidget(id.getPidgetId(), value);
	}

	@Override
    public final void putProperty(short id, Value value) {
		// A repeated id replaces the earlier value.
		properties.put(new Short(id), value);
	}

	@Override
    public void putInfoLookupPage(PidgetAddress p) {
		// this method has intentionally been left blank
	}

	@Override
    public final PidgetAddress getTriggerPidgetAddress() {
		return trigger;
	}

	@Override
    public final byte[] encode() throws IOException, BadDataFormatException,
			WrongTypeException {
		// streams
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bo);

		// header
		encodeHeader(out);
		// pages
		encodePages(out);
		// properties
		encodeProperties(out);

		// Each call encodes the current state from scratch, so puts made after one encode appear
		// in the next.
		return bo.toByteArray();
	}

	private final void encodeHeader(DataOutputStream out) throws IOException {
		// request header
		out.writeShort(24); // header size

		// trigger page:
		out.writeLong(trigger.getPageAddress().longValue());

		// trigger pidget:
		out.writeShort(trigger.getPidgetId());

		// pages: header size, pidget header size, property header size,
		// value header size, total
		out.writeShort(15);
		// These are the smallest sizes the decoder accepts, so no reserved bytes are ever written:
		// 15-byte page headers, 2-byte pidget and property headers holding just the id, and a
		// value header size of 1.
		out.writeShort((short) 2);
		out.writeShort((short) 2);
		out.writeShort((short) 1);
		// Counts go out as shorts, so writeShort keeps only the low 16 bits of each size.
		out.writeShort(pages.size());

		// properties
		out.writeShort(properties.size());
	}

	private final void encodeProperties(DataOutputStream out)
			throws IOException, BadDataFormatException, WrongTypeException {
		Set s = properties.keySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			Short key = (Short) i.next();
			// Only the 2-byte id precedes the value, matching the property header size of 2.
			out.writeShort(key.shortValue());
			ValueFormat.encode(out, (Value) properties.get(key));
		}
	}

	private final void encodePages(DataOutputStream out) throws IOException,
			BadDataFormatException, WrongTypeException {
		// page loop
		try {
			Iterator pagesIterator = pages.keySet().iterator();
			while (pagesIterator.hasNext()) {
				PageAddress pageAddress = (PageAddress) pagesIterator.next();
				// get a page
				ProtocolPage page = (ProtocolPage) pages.get(pageAddress);
				// page address
				out.writeLong(pageAddress.longValue());
				// pidgets for this page
				Short[] pidgetIds = page.getPidgetIds();
				// binary strokes data values
				if (page.hasStrokesData()) {
					// Page header order is stroke length, flags, pidget count, then the stroke
					// bytes; a page without stroke data writes length 0 so the decoder reads no
					// stroke bytes.
					out.writeInt(page.getStrokesData().length);
					out.writeByte(page.getFlags());
					out.writeShort(pidgetIds.length);
					out.write(page.getStrokesData());
				} else {
					out.writeInt(0);
					out.writeByte(page.getFlags());
					out.writeShort(pidgetIds.length);
				}

				for (int j = 0; j < pidgetIds.length; j++) {
					out.writeShort(pidgetIds[j].shortValue());
					// getPidget can throw ValueNotFoundException, which is turned into
					// BadDataFormatException below.
					ValueFormat.encode(out, page.getPidget(pidgetIds[j]));
				}
			}
		} catch (ValueNotFoundException e) {
			throw new BadDataFormatException("Could not get pidget from Page");
		}
	}

	@Override
    public final String toString() {
		StringBuffer ret = new StringBuffer();
		// Same dump layout as the decoder's toString, labelled client, with page addresses taken
		// from the map keys.
		ret.append("\nRequest (client)");

		// magic box
		ret.append("\n\tMagic Box\n\t\t");
		ret.append(trigger.toString());

		// properties
		ret.append("\n\tProperties (" + properties.size() + ")");
		Set s = properties.keySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			ret.append("\n\t\t");
			Object key = i.next();
			short shortValue = ((Short) key).shortValue();
			PropertySet.PropertyDescriptor[] pds = PropertySet.get(shortValue);
			if (pds.length > 0) {
				for (int j = 0; j < pds.length; j++) {
					if (j > 0) {
						ret.append("/");
					}
					ret.append(pds[j].getMnemonic());
				}
			} else {
				// An id with no mnemonics prints as unsigned hex, e.g. -2 becomes 0xfffe.
				ret.append("0x"
						+ Integer.toString((int) (shortValue & 0xFFFF), 16));
			}
			ret.append("=");
			ret.append(properties.get(key).toString());
		}

		// pages
		ret.append("\n\tPages (" + pages.size() + ")");
		Iterator pagesIterator = pages.keySet().iterator(); // keyset of all
		// pages
		while (pagesIterator.hasNext()) {
			ret.append("\n\t\t");
			Object pa = pagesIterator.next();
			ProtocolPage page = (ProtocolPage) pages.get(pa);
			ret.append(pa.toString());
			if (page.getStrokesData() != null) {
				ret.append("\n\t\t\t");
				ret.append(page.getStrokesData().length);
				ret.append(" bytes of stroke data");
			} else
				ret.append("\n\t\t\tNo stroke data");
			// pidgets in page
			Short[] pids = page.getPidgetIds();
			ret.append("\n\t\t\tPidgets (");
			ret.append(pids.length);
			ret.append(")");
			for (int j = 0; j < pids.length; j++) {
				ret.append("\n\t\t\t\t");
				ret.append("0x"
						+ Integer.toString((int) (pids[j].shortValue() & 0xFFFF),
								16));
				ret.append("=");
				try {
					ret.append(page.getPidget(pids[j].shortValue()).toString());
				} catch (Exception e) {
				}
			}
		}
		return ret.toString();
	}
}
