package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Functions as a container for Readable, Optional, Mandatory property ids
 * of a pen software
 */
public class PropertyAccess {
	
	private Set readable = new HashSet();
	
	private Set mandatory;
	
	private Set optional;

	/**
	 * Constructor
	 * 
	 * @param readable,
	 *            Set of id's (Short) of readable properties
	 * @param mandatory,
	 *            Set of id's (Short) of mandatory properties
	 * @param optional,
	 *            Set of id's (Short) of optional properties
	 */
	public PropertyAccess(Set readable, Set mandatory, Set optional) {
		// Copies into fresh HashSets, so later changes to the arguments do not reach this object.
		// Unlike the array constructor, a null Set throws NullPointerException here.
		this.readable.addAll(readable);
		this.mandatory = new HashSet();
		this.mandatory.addAll(mandatory);
		this.optional = new HashSet();
		this.optional.addAll(optional);
	}

	/**
	 * Constructor
	 * 
	 * @param readable,
	 *            Array of id's of readable properties, may be null
	 * @param mandatory,
	 *            Array of id's of mandatory properties, may be null
	 * @param optional,
	 *            Array of id's of optional properties, may be null
	 */
	public PropertyAccess(short[] readable, short[] mandatory, short[] optional) {
		// A null array leaves its set empty, and repeated ids collapse into one entry.
		this.mandatory = new HashSet();
		this.optional = new HashSet();
		
		if (readable != null) {		
			for (int i = 0; i < readable.length; i++) {
				this.readable.add(new Short(readable[i]));
		    }
		}
		if (mandatory != null) {			
			for (int i = 0; i < mandatory.length; i++) {
				this.mandatory.add(new Short(mandatory[i]));
			}
		}
		if (optional != null) {
			for (int i = 0; i < optional.length; i++) {
				this.optional.add(new Short(optional[i]));
			}
		}
	}
	
	/**
	 *@see java.lang.Object#clone()
	 */
	protected Object clone() throws CloneNotSupportedException {
		// Goes through the copying constructor rather than super.clone(), so the clone gets its
		// own sets.
		return new PropertyAccess(readable, mandatory, optional);
	}
	
	/**
	 * Elements must be Short or the cast throws ClassCastException. Output order follows HashSet
	 * iteration, not insertion order, and an empty set gives an empty data array.
	 */
	private Value convertToDataArray(Set in) {
		Value[] out = new Value[in.size()];
		
		int i=0;
		for (Iterator iterator = in.iterator(); iterator.hasNext();) {
			out[i++] = ValueFactory.createShort(((Short)iterator.next()).shortValue());
		}
		return ValueFactory.createDataArray(out);
	}
	
	/**
	 * Converts and filters out properties for a specific pen software version
	 */
	private Value convertToDataArray(Set in, PenSoftware penSoftware) {
		// Uses the one-argument hasProperty, so no access byte is checked. Dropped ids are only
		// traced and never reported to the caller.
		Vector out = new Vector();
		
		for (Iterator iterator = in.iterator(); iterator.hasNext();) {
			short id = ((Short)iterator.next()).shortValue();
			
			if (penSoftware.hasProperty(id)) {
				out.add(ValueFactory.createShort(id));
			} else {
				Log.trace(this, "Filtering out property id=" + id + " (not supported in ", penSoftware.getVersion() + ")");
			}
		}
		
		return ValueFactory.createDataArray((Value[]) out.toArray(new Value[0]));
	}
	
	/**
	 * Making DataArray from the getReadable property
	 * @return DataArray of the Short Value
	 */
	Value getReadableAsValue() {
		return convertToDataArray(readable);
	}
	
	/**
	 * Making DataArray from the getOptional property
	 * @return DataArray of the Short Value
	 */
	Value getOptionalAsValue() {
		return convertToDataArray(optional);
	}
	
	/**
	 * Making DataArray from the getMandatory property
	 * @return DataArray of the Short Value
	 */
	Value getMandatoryAsValue() {
		return convertToDataArray(mandatory);
	}		
	
	/**
	 * Making DataArray from the getReadable property, filter out properties that are not supported
	 * in specific pen softwares. 
	 * 
	 * @param penSw Pen software used for filtering
	 * @return DataArray of the Short Value
	 */
	Value getReadableAsValue(PenSoftware penSw) {
		return convertToDataArray(readable, penSw);
	}
	
	/**
	 * Making DataArray from the getOptional property, filter out properties that are not supported
	 * in specific pen softwares.
	 * 
	 * @param penSw Pen software used for filtering
	 * @return DataArray of the Short Value
	 */
	Value getOptionalAsValue(PenSoftware penSw) {
		return convertToDataArray(optional, penSw);
	}
	
	/**
	 * Making DataArray from getMandatory property, filter out properties that are not supported
	 * in specific pen softwares.
	 * 
	 * @param penSw Pen software used for filtering
	 * @return DataArray of the Short Value
	 */
	Value getMandatoryAsValue(PenSoftware penSw) {
		return convertToDataArray(mandatory, penSw);
	}
		
	/**
	 * These getters return the internal sets themselves, so changes made through them alter this
	 * object.
	 */
	public Set getReadable() {
		return readable;
	}

	public Set getMandatory() {
		return mandatory;
	}

	public Set getOptional() {
		return optional;
	}	
}
