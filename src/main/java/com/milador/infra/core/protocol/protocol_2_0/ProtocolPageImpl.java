/*
 * Holds the data of one page: its address, a map from pidget id to Value, and an optional stroke
 * byte array with its flags byte. Encoders and decoders fill it through putPidget and
 * putStrokesData; getPidget throws ValueNotFoundException for an absent id rather than returning
 * null.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueNotFoundException;
import com.milador.patterncore.PageAddress;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Data container for protocol page
 */
public class ProtocolPageImpl implements ProtocolPage, Serializable
{

	/**
	 * Keyed by boxed Short ids; putting an id that is already present replaces its value.
	 */
	private final HashMap pidgets = new HashMap();
	/**
	 * Null means the page has no stroke data, which is exactly what hasStrokesData tests.
	 */
	private byte[] strokesData = null;
	private byte flags = 0;
	private PageAddress pageAddress;
	
    ProtocolPageImpl(PageAddress address) 
    {
		pageAddress = address;
    }
    
	/**
	 * Retrieve a specified pidget from the page
	 */
	public final Value getPidget(short id) throws ValueNotFoundException
	{
		Short sid = new Short(id);
		if (!pidgets.containsKey(sid)) {
			throw new ValueNotFoundException("#" + sid.toString());
		}
		return (Value) pidgets.get(sid);
	}
    
	public final Short[] getPidgetIds()
	{
		// Order follows HashMap iteration, not the order in which pidgets were put.
		return (Short[]) pidgets.keySet().toArray(new Short[0]);
	}

    public final void putPidget(short pidgetId, Value pidget)
    {
        pidgets.put(new Short(pidgetId), pidget);
    }
                                                        
    public final void putStrokesData(byte[] rawData, byte thisFlags)
    {
		strokesData = rawData;
		flags = thisFlags;
    }

    public final byte[] getStrokesData()
    {
        return strokesData;
    }

    public final byte getFlags()
    {
        return flags;
    }

    public final boolean hasStrokesData()
    {
        return strokesData != null;
    }

    public final PageAddress getPageAddress()
    {
    	return pageAddress;
    }

    public final String toString()
    {
    	// The stroke array is concatenated as an array reference, so its contents do not appear.
    	return "[Address=" + pageAddress.toString() + ", Pidgets=" + pidgets.toString() + ", Strokes=" + strokesData + "]";
    }
              
}
