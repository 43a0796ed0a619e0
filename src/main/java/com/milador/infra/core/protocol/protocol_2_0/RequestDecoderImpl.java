/*
 * Parses a raw request stream into a ProtocolRecord in the constructor and copies out properties,
 * the trigger pidget address, the pages and the info-lookup addresses; after that the getters only
 * return these copies. Any IOException or MiladorException from parsing escapes the constructor,
 * so no partly built decoder is returned. The page and info-lookup layouts read here are the ones
 * RequestEncoderImpl writes.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.pensoftware.PropertySet.PropertyDescriptor;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocolrecord.ProtocolField;
import com.milador.infra.core.protocolrecord.ProtocolFieldSections;
import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;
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
import java.util.Vector;

/**
 * Data container for protocol request
 */
public class RequestDecoderImpl implements RequestDecoder, Serializable
{

    /**
     * Maps each property's local field id, as a Short, to its Value; getProperties returns this
     * same map object.
     */
    private final HashMap properties = new HashMap();
    /**
     * Pages are kept in the order they appear in the record.
     */
    private final Vector pages = new Vector();
    private final Vector infoLookupPages = new Vector();
    private PidgetAddress triggerPidgetAddress;

    public RequestDecoderImpl(InputStream rawData) throws IOException, MiladorException
    {
        ProtocolRecord record = new ProtocolRecord(new DataInputStream(rawData));
        Log.trace(this, "Decoded protocol record\r\n", record);
        for (Iterator protocolFieldIterator = record.getProtocolFields().keySet().iterator(); protocolFieldIterator.hasNext();) {
			ProtocolField field = (ProtocolField) protocolFieldIterator.next(); 
			// Only fields in the Properties section are kept here; all other sections are read
			// through their fixed synthetic fields below.
			if (field.section == ProtocolFieldSections.Properties) {
				properties.put(new Short(field.localId), record.getValue(field));
			}				
        }
        // The trigger address combines two separate fields, the page address as a long and the
        // pidget id as a short.
        PageAddress trigPage = new PageAddress(record.getSyntheticLongValue(ProtocolFields.Strokes.TriggerPage));
        triggerPidgetAddress = new PidgetAddress(trigPage, record.getSyntheticShortValue(ProtocolFields.Strokes.TriggerMagic));
    	Value[] array;
    	// Each element is an array of four: [0] page address long, [1] stroke bytes, [2] flags
    	// byte, [3] an array of [pidget id short, value] pairs.
    	array = record.getSyntheticArrayValue(ProtocolFields.Strokes.PageData);
        for (int i = 0; i < array.length; i++) {
    		Value[] subarray = array[i].arrayValue();
            ProtocolPage page = new ProtocolPageImpl(new PageAddress(subarray[0].longValue()));
    		page.putStrokesData(subarray[1].binaryValue(), subarray[2].byteValue());
    		subarray = subarray[3].arrayValue();
    		for (int i2 = 0; i2 < subarray.length; i2++) {
    			Value[] subarray2 = subarray[i2].arrayValue();
    			page.putPidget(subarray2[0].shortValue(), subarray2[1]);
    		}
    		pages.add(page);
    	}		
    	// Each entry is a pair with the pidget id at index 0 and the page address at index 1, the
    	// reverse of the PidgetAddress constructor's argument order.
    	array = record.getSyntheticValue(ProtocolFields.InfoLookup.Pages).arrayValue();
        for (int i = 0; i < array.length; i++) {
    		Value[] subarray = array[i].arrayValue();
    		infoLookupPages.add(new PidgetAddress(subarray[1].longValue(), subarray[0].shortValue()));
    	}		
    }
    
    /**
     * Throws UnknownFieldException for an id that the request did not carry, so callers must not
     * expect null.
     */
    public final Value getPropertyValue(short id) throws UnknownFieldException
    {
        Short sid = new Short(id);
        if (!properties.containsKey(sid)) {
            throw new UnknownFieldException(sid.toString());
        }
        return (Value) properties.get(sid);
    }

    public final Map getProperties()
    {
        return properties;
    }

    public final PidgetAddress getTriggerPidgetAddress()
    {
    	return triggerPidgetAddress;	
    }
    
    public final Iterator getPages()
    {
    	return pages.iterator();
    }

    public Iterator getInfoLookupPages()
    {
    	return infoLookupPages.iterator();
    }

    /**
     * Property names come from PropertySet mnemonics joined with "/", or fall back to unpadded
     * lowercase hex, e.g. id 31 gives "0x1f" and id -1 gives "0xffff".
     */
    public final String toString()
    {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("\nRequest (server)");
    	buffer.append("\n\tMagic Box\n\t\t");
    	buffer.append(triggerPidgetAddress.toString());
    	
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
    	ProtocolPage page = null;
    	for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
			page = (ProtocolPage) iterator.next();
			buffer.append("\n\t\t");
			buffer.append(page.getPageAddress().toString());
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
