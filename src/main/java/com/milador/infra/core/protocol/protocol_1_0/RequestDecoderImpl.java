/*
 * Decodes a version 1.0 request from a byte stream into a trigger pidget address, a list of pages
 * with their stroke data and pidget values, and a map of property values. The constructor reads
 * the fixed header first, because the sizes and counts it stores decide how many bytes each later
 * page, pidget and property entry takes and how many of each follow. The body is then read as all
 * pages followed by all properties, with every value handed to ValueFormat.decode. After
 * construction the object is only read through its getters and toString.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class RequestDecoderImpl implements RequestDecoder, Serializable {

	/**
	 * Keyed by the boxed property id and filled in stream order by parseProperties, so a repeated
	 * id keeps the last value read.
	 */
	private final HashMap properties = new HashMap();

	private PidgetAddress triggerPidgetAddress = null;

	private final Vector pages = new Vector();

	/**
	 * This count and the header sizes below are set once by parseHeader and drive every loop and
	 * skip in parsePages and parseProperties.
	 */
	private short pageCount;

	private short propertyCount;

	private short pageHeaderSize;

	private short pidgetHeaderSize;

	private short propertyHeaderSize;

	private short valueHeaderSize;

	@Override
    public final Value getPropertyValue(short id) throws UnknownFieldException {
		// Wraps the id as a Short so it matches the keys stored by parseProperties; an id absent
		// from the request raises UnknownFieldException carrying the id in decimal.
		Short iKey = new Short(id);
		if (properties.containsKey(iKey)) {
			return (Value) properties.get(iKey);
		}
		throw new UnknownFieldException(iKey.toString());
	}

	@Override
    public final Map getProperties() {
		// Returns the decoder's own map, not a copy, so changes made by a caller show in later
		// lookups and in toString.
		return properties;
	}

	@Override
    public final PidgetAddress getTriggerPidgetAddress() {
		return triggerPidgetAddress;
	}

	@Override
    public final Iterator getPages() {
		return pages.iterator();
	}

	public RequestDecoderImpl(InputStream inStream) throws IOException,
			MiladorException {
		DataInputStream dis = new DataInputStream(inStream);
		// The header must be parsed first, since the body parsers depend on the sizes and counts
		// it records.
		parseHeader(dis);
		parseBody(dis);
	}

	private final void parseHeader(DataInputStream dis) throws IOException,
			MiladorException {
		short totalLength = dis.readShort();

		// 24 bytes is the fixed header: this length short, an 8-byte page address, then seven
		// shorts (trigger pidget, four header sizes, two counts); anything beyond 24 is extension
		// data skipped at the end.
		if (totalLength < 24)
			throw new MiladorException("Request header wrong size");

		// trigger page address
		long triggerPageAddress = dis.readLong();

		// trigger pidget id
		short triggerPidgetId = dis.readShort();

		// create trigger pidget
		triggerPidgetAddress = new PidgetAddress(triggerPageAddress,
				triggerPidgetId);

		// page header size
		pageHeaderSize = dis.readShort();

		// A page header needs at least 15 bytes: 8 for the address, 4 for the stroke length, 1 for
		// flags and 2 for the pidget count.
		if (pageHeaderSize < 15) {
			throw new MiladorException("Page header wrong size");
		}

		// pidget header size
		pidgetHeaderSize = dis.readShort();

		// The minimum sizes match the fields this version reads: a 2-byte pidget id, a 2-byte
		// property id, and a value header size of at least 1.
		if (pidgetHeaderSize < 2) {
			throw new MiladorException("Pidget header wrong size");
		}

		// property instruction header size
		propertyHeaderSize = dis.readShort();

		if (propertyHeaderSize < 2) {
			throw new MiladorException("Property header wrong size");
		}

		// value header size
		valueHeaderSize = dis.readShort();

		if (valueHeaderSize < 1) {
			throw new MiladorException("Value header wrong size");
		}

		// number of pages
		pageCount = dis.readShort();

		// number of properties
		propertyCount = dis.readShort();

		// skip remaining bytes (for later protocols' extention areas)
		dis.skipBytes(totalLength - 24);
	}

	private final void parseBody(DataInputStream dis) throws IOException,
			MiladorException {
		// pages
		parsePages(dis);
		// properties
		parseProperties(dis);
	}

	private final void parseProperties(DataInputStream dis) throws IOException,
			BadDataFormatException {
		// iterate
		for (int i = 0; i < propertyCount; i++) {
			short propertyId = dis.readShort();
			Log.trace(this, "Parsing property id=" + propertyId);
			// Bytes beyond the 2-byte id are skipped; with the minimum size of 2 nothing is
			// skipped.
			dis.skipBytes(propertyHeaderSize - 2);
			Value value = ValueFormat.decode(dis, valueHeaderSize);
			Log.trace(this, "Parsed property id=" + propertyId, " value=",
					value);
			properties.put(new Short(propertyId), value);
		}
	}

	private final void parsePages(DataInputStream dis) throws IOException,
			MiladorException {
		// page loop
		for (int i = 0; i < pageCount; i++) {
			// get page address
			long pageAddress = dis.readLong();
			// bsvLen is the byte count of the stroke data after the page header; zero or negative
			// means no stroke data is read or stored for the page.
			int bsvLen = dis.readInt();
			byte flags = dis.readByte();
			short pidgetCount = dis.readShort();

			// Extra page header bytes past the 15 read here are skipped, e.g. a size of 20 skips
			// 5.
			if (pageHeaderSize > 15) {
				dis.skipBytes(pageHeaderSize - 15);
			}

			// create page
			ProtocolPage page = new ProtocolPageImpl(new PageAddress(
					pageAddress));

			// binary strokes data
			if (bsvLen > 0) {
				// 2097152 bytes is 2 MiB; larger stroke data is not read into memory.
				if (bsvLen <= 2097152) {
					byte[] bsv = new byte[bsvLen];
					dis.readFully(bsv, 0, bsv.length);
					page.putStrokesData(bsv, flags);
				} else {
					// The compound OR keeps only the low byte, so this sets bit 7 of flags; null
					// data is stored with it, and the stroke bytes are skipped so the pidgets that
					// follow are read from the right position.
					flags |= 0xffffff80;
					page.putStrokesData(null, flags);
					Log
							.logError("RequestDecoder: Binary value > 2097152 bytes ("
									+ bsvLen + " bytes). Skipping");
					dis.skipBytes(bsvLen);
				}
			}

			// pidget loop
			for (int j = 0; j < pidgetCount; j++) {
				// get pidget id
				short pidgetId = dis.readShort();

				// skip bytes in pidget header
				if (pidgetHeaderSize != 2) {
					// As with properties, only the 2-byte id is read and any surplus header bytes
					// are skipped.
					dis.skipBytes(pidgetHeaderSize - 2);
				}

				// get pidget value
				Value pidgetValue = ValueFormat.decode(dis, valueHeaderSize);

				// put pidget id and value in the page
				page.putPidget(pidgetId, pidgetValue);
			}

			// add page
			pages.add(page);
		}
	}

	@Override
    public final String toString() {
		StringBuffer ret = new StringBuffer();
		// Builds a multi-line, tab-indented dump; the "Magic Box" line is the trigger pidget
		// address.
		ret.append("\nRequest (server)");

		// magic box
		ret.append("\n\tMagic Box\n\t\t");
		ret.append(triggerPidgetAddress.toString());

		// properties
		ret.append("\n\tProperties (" + properties.size() + ")");
		Set s = properties.keySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			ret.append("\n\t\t");
			Object key = i.next();
			short shortValue = ((Short) key).shortValue();
			// Each property id is shown by the mnemonics PropertySet returns, joined by "/", or as
			// unsigned hex when none are returned, e.g. id -1 prints as 0xffff.
			PropertySet.PropertyDescriptor[] pds = PropertySet.get(shortValue);
			if (pds.length > 0) {
				for (int j = 0; j < pds.length; j++) {
					if (j > 0) {
						ret.append("/");
					}
					ret.append(pds[j].getMnemonic());
				}
			} else {
				ret.append("0x"
						+ Integer.toString((int) (shortValue & 0xFFFF), 16));
			}
			ret.append("=");
			ret.append(properties.get(key).toString());
		}

		// pages
		ret.append("\n\tPages (" + pages.size() + ")");
		Iterator pagesIterator = pages.iterator();
		while (pagesIterator.hasNext()) {
			ret.append("\n\t\t");
			ProtocolPage page = (ProtocolPage) pagesIterator.next();
			ret.append(page.getPageAddress().toString());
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
				// A pidget whose lookup or toString throws is printed with nothing after "=" and
				// the dump carries on.
				try {
					ret.append(page.getPidget(pids[j].shortValue()).toString());
				} catch (Exception e) {
				}
			}
		}
		return ret.toString();
	}

    @Override
    public Iterator getInfoLookupPages() {
        return null;
    }

}
