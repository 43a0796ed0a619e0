/*
 * Gathers pages, numbered properties and a trigger pidget address for a request, and serializes
 * them with the client protocol driver for its protocol version. The add methods accumulate data
 * and the getters read it back. encode writes the version bytes followed by the driver encoder's
 * output.
 */
package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;
import com.milador.patterncore.PidgetAddress;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SplitPenDataImpl implements RequestDecoder {

	/**
	 * Kept in insertion order, and encode puts the pages in that order.
	 */
	private ArrayList pageList = new ArrayList();

	/**
	 * encode and getPropertyValue treat keys as Short ids, so entries copied in by addProperties
	 * need Short keys as well.
	 */
	private Map propertyMap = new HashMap();

	private PidgetAddress triggerPidgetAddress;
	
	private ProtocolVersion protocolVersion;

	public SplitPenDataImpl(ProtocolVersion protocolVersion) {
		this.protocolVersion = protocolVersion;	
	}
	
	public void addPage(ProtocolPage page) {
		pageList.add(page);
	}
	
	public void addProperties(Map properties) {
		propertyMap.putAll(properties);
	}
	
	public void addProperty(short propertyId, Value value) {
		// A repeated id replaces the earlier value.
		propertyMap.put(new Short(propertyId), value);
	}
	
	public byte[] encode() {		
		try {
			// The trigger address is handed over when the encoder is created, so it must be set
			// before encode is called.
			RequestEncoder encoder = ProtocolDriverFinder.findClientProtocolDriver(protocolVersion).createRequestEncoder(
					triggerPidgetAddress);

			Iterator itr = pageList.iterator();
			while (itr.hasNext()) {
				ProtocolPage prptocolPage = (ProtocolPage) itr.next();
				encoder.putPage(prptocolPage);
			}

			// HashMap iteration means properties are put in no fixed order.
			itr = propertyMap.keySet().iterator();
			while (itr.hasNext()) {
				Short propertyId = (Short) itr.next();
				Value value = (Value) propertyMap.get(propertyId);
				encoder.putProperty(propertyId.shortValue(), value);
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// The two version bytes precede the encoded body.
			protocolVersion.write(bos);

			bos.write(encoder.encode());

			return bos.toByteArray();

		} catch (Exception e) {
			// Any exception from the driver lookup or from encoding ends here, and encode returns
			// null.
			System.out.println("could not find protocol driver for protocol version " + protocolVersion);
			return null;
		}
	}

	public Iterator getInfoLookupPages() {
		// No info lookup pages are kept, so the iterator is always empty.
		return Collections.EMPTY_LIST.iterator();
	}

	public Iterator getPages() {
		return pageList.iterator();
	}

	public Map getProperties() {
		// Returns the live map, so changes made by the caller affect later encodes.
		return propertyMap;
	}

	public final Value getPropertyValue(short id) throws UnknownFieldException {
		Short key = new Short(id);
		// A missing id throws instead of returning the null that the map would give.
		if (propertyMap.containsKey(key) == false) {
			throw new UnknownFieldException(key.toString());
		}
		return (Value) propertyMap.get(key);
	}

	public PidgetAddress getTriggerPidgetAddress() {
		return triggerPidgetAddress;
	}

	public boolean hasPages() {
		return pageList.isEmpty() == false;
	}

	public void setTriggerPidgetAddress(PidgetAddress triggerPidgetAddress) {
		this.triggerPidgetAddress = triggerPidgetAddress;
	}
}
