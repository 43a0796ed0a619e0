package com.milador.api.core;

import com.milador.infra.core.pen.PenSerial;
import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Object to contain data related to the pen.
 */
public class PenDataImpl implements PenData {
	/**
	 * Indexes into propertyIsAllowed. They must stay below its length of 7.
	 */
	private static int PROPERTY_PEN_ID = 0;
	private static int PROPERTY_TRANSACTION_ID = 1;
	private static int PROPERTY_SOFTWARE_VERSION = 2;
	private static int PROPERTY_SUBSCRIPTION_PROVIDER_ID = 3;
	private static int PROPERTY_BATTERY_LEVEL = 4;
	private static int PROPERTY_FREE_MEMORY = 5;
	private static int PROPERTY_TIME_DIFF = 6;

	private boolean[] propertyIsAllowed;

	private long penId;
	private long transactionId;
	private short softwareVersion;
	private int subscriptionProviderId;
	private byte batteryLevel;
	private long freeMemory;
	private long timeDiff;
	
	private String formId;
	private String formInstanceId;
	private String plsName;
	private short plsPort;
	private byte[] customRoutingData;
	private String customAllocationData;

	/* Grants access to all properties. */
	PenDataImpl(RequestDecoder requestDecoder) {		
		// This constructor grants every guarded property, with no license check.
		Log.trace(this, "Entering new PenData constructor");		
		propertyIsAllowed = new boolean[7];
		for(int i=0; i<propertyIsAllowed.length; i++) propertyIsAllowed[i] = true;

		this.penId = getLong(requestDecoder, PropertySet.PEN_ID.id);
		this.transactionId = getLong(requestDecoder, PropertySet.TRANSACTION_DATA.id);
		this.softwareVersion = getShort(requestDecoder, PropertySet.PEN_SOFTWARE_VERSION.id);
		this.subscriptionProviderId = (int) getInt(requestDecoder, PropertySet.CSSP_ID.id);
		this.batteryLevel = getByte(requestDecoder, PropertySet.PEN_BATTERY_LEVEL.id);
		this.freeMemory = getLong(requestDecoder, PropertySet.PEN_FREE_MEMORY.id);
		this.propertyIsAllowed[PROPERTY_FREE_MEMORY] = true;

		long timeDifference = getLong(requestDecoder, PropertySet.DAS_DIFF.id);
		this.timeDiff = (timeDifference == 0 ? 0 : timeDifference);
		
		try {
			/* Push data is an array holding form id, form instance id,
			 * PLS url, routing data and allocation data. */
			Value pushData= requestDecoder.getPropertyValue(PropertySet.PUSH_DATA.id);
			// Type 8 is read as an array. Index 0 is skipped; fields 1 to 5 are form id, instance
			// id, PLS URL, routing data and allocation data. For any other type the push fields
			// stay null.
			if (pushData.getType() == 8) {
				Value pushFields[]= pushData.arrayValue();
				this.formId= pushFields[1].unicodeValue();
				this.formInstanceId= pushFields[2].unicodeValue();
				URL plsParts= new URL(pushFields[3].unicodeValue());
				this.plsName= plsParts.getHost();
				// URL.getPort returns -1 when the URL names no port, so plsPort becomes -1 in that
				// case.
				this.plsPort= (short) plsParts.getPort();
				this.customRoutingData= pushFields[4].binaryValue();
				this.customAllocationData= pushFields[5].unicodeValue();				
			}
		} catch (Exception e) {
			/* Push data missing or malformed. */
			this.formId= "";
			// Any failure resets every push field, including those already assigned from earlier
			// array slots, so callers never see a partial mix.
			this.formInstanceId= "";
			this.plsName= "";
			this.plsPort= 0;
			this.customRoutingData= new byte[0];
			this.customAllocationData= "";			
		}
		Log.trace(this, "Leaving PenData constructor");

	}

	/**
	 * Starts with every property denied. With a null licData, all guarded getters throw and the
	 * unguarded fields keep their defaults.
	 */
	PenDataImpl(RequestDecoder requestDecoder, LicenseData licData, String vendor) {
		Log.trace(this, "Entering PenData constructor");

		this.propertyIsAllowed = new boolean[7];
		for(int i=0; i<propertyIsAllowed.length; i++) propertyIsAllowed[i] = false;

		if (licData != null) {
			if (licData.propertyIsAllowed(PropertySet.PEN_ID.id)) {
				this.penId = getLong(requestDecoder, PropertySet.PEN_ID.id);
				this.propertyIsAllowed[PROPERTY_PEN_ID] = true;
				try {
					/* Extract the transaction id from the transaction data. */
					Value pushData= requestDecoder.getPropertyValue(PropertySet.TRANSACTION_DATA.id);
					if (pushData.getType() == 8) {
						// Only the first array element is taken as the transaction id. The
						// TRANSACTION_DATA branch below overwrites this value when that property
						// is also allowed.
						this.transactionId= pushData.arrayValue()[0].longValue();
					} else {
						this.transactionId= 0;
					}
				} catch (Exception e) {
					/* Transaction data not present. */
					this.transactionId= 0;
				}
			}
			if (licData.propertyIsAllowed(PropertySet.PEN_SOFTWARE_VERSION.id)) {
				this.softwareVersion = getShort(requestDecoder, PropertySet.PEN_SOFTWARE_VERSION.id);
				this.propertyIsAllowed[PROPERTY_SOFTWARE_VERSION] = true;
			}
			// Because this runs after the pen id branch, its getLong result wins when both
			// properties are allowed.
			if (licData.propertyIsAllowed(PropertySet.TRANSACTION_DATA.id)) {
				this.transactionId = getLong(requestDecoder, PropertySet.TRANSACTION_DATA.id);
				this.propertyIsAllowed[PROPERTY_TRANSACTION_ID] = true;
			}
			if (licData.propertyIsAllowed(PropertySet.CSSP_ID.id)) {
				this.subscriptionProviderId = (int) getInt(requestDecoder, PropertySet.CSSP_ID.id);
				this.propertyIsAllowed[PROPERTY_SUBSCRIPTION_PROVIDER_ID] = true;
			}
			if (licData.propertyIsAllowed(PropertySet.PEN_BATTERY_LEVEL.id)) {
				this.batteryLevel = getByte(requestDecoder, PropertySet.PEN_BATTERY_LEVEL.id);
				this.propertyIsAllowed[PROPERTY_BATTERY_LEVEL] = true;
			}
			if (licData.propertyIsAllowed(PropertySet.PEN_FREE_MEMORY.id)) {
				this.freeMemory = getLong(requestDecoder, PropertySet.PEN_FREE_MEMORY.id);
				this.propertyIsAllowed[PROPERTY_FREE_MEMORY] = true;
			}
			if (licData.propertyIsAllowed(PropertySet.DAS_DIFF.id)) {
				this.timeDiff = getLong(requestDecoder, PropertySet.DAS_DIFF.id);
				this.propertyIsAllowed[PROPERTY_TIME_DIFF] = true;
			} else {
				// Time difference is always marked allowed. When the license withholds it, it
				// reads as 0.
				this.timeDiff = 0;
				this.propertyIsAllowed[PROPERTY_TIME_DIFF] = true;
			}
		}
        Log.trace(this, "Leaving PenData constructor");

	}

	/**
	 * Each reader returns 0 on any failure, so a missing property and a real zero look the same.
	 */
	private byte getByte(RequestDecoder requestDecoder, short propertyId) {
		try {
			Value v = requestDecoder.getPropertyValue(propertyId);
			return v.byteValue();
		} catch (Exception ex) {return 0;}
	}

	private byte[] getByteArray(RequestDecoder requestDecoder, short propertyId) {
		try {
            Value v = requestDecoder.getPropertyValue(propertyId);
			// On failure this returns a one-byte array holding zero, not an empty array. getBytes
			// uses the platform default charset.
			return v.unicodeValue().getBytes();
		} catch (Exception ex) {
            return new byte[]{0};
        }
	}

	private int getInt(RequestDecoder requestDecoder, short propertyId) {
		try {
			Value v = requestDecoder.getPropertyValue(propertyId);
			return v.intValue();
		} catch (Exception ex) {return 0;}
	}

	private long getLong(RequestDecoder requestDecoder, short propertyId) {
		try {
			Value v = requestDecoder.getPropertyValue(propertyId);
			// For an array value only element 0 is used; any further elements are ignored.
			if (v.getType() == 8) {
				return v.arrayValue()[0].longValue();
			} else {
				return v.longValue();
			}
		} catch (Exception ex) {return 0L;}
	}

	private short getShort(RequestDecoder requestDecoder, short propertyId) {
		try {
			Value v = requestDecoder.getPropertyValue(propertyId);
			return v.shortValue();
		} catch (Exception ex) {return 0;}
	}

	/**
	 * API: Get the battery level
	 * @param none
	 * @return the battery level
	 */
	public byte getBatteryLevel() throws NoSuchPermissionException {
		if(!propertyIsAllowed[PROPERTY_BATTERY_LEVEL]) throw new NoSuchPermissionException("property " + PropertySet.PEN_BATTERY_LEVEL.id);
		return batteryLevel;
	}

	/**
	 * API: Gets the data that has been sent along with the allocated
	 * @return <code>String</code>The data.
	 */
	public String getCustomAllocationData() throws NoSuchPermissionException {

		// Not permission-checked. Objects built by the licensed constructor never set this field,
		// so it returns null.
		return customAllocationData;
	}

	/**
	 * API: Gets the data that has been sent along with the pls.
	 * If no data was sent an input stream with a size of 0 will be returned.
	 *
	 * @param none
	 * @return <code>InputStream</code> containing the routing data if it exists, an empty stream otherwise.
	 */
	public InputStream getCustomRoutingData() throws NoSuchPermissionException {
		// A null array from the licensed constructor, or a non-array push value, maps to an empty
		// stream.
		return new ByteArrayInputStream(customRoutingData == null ? new byte[0] : customRoutingData);
	}

	/**
	 * API: Gets the form id.
	 *
	 * @param none
	 * @return <code>String</code> The form id.
	 */
	public String getFormId() throws NoSuchPermissionException {
		return formId;
	}

	/**
	 * API: Gets the form instance id.
	 *
	 * @param none
	 * @return <code>String</code> The form instance id.
	 */
	public String getFormInstanceId() throws NoSuchPermissionException {
		return formInstanceId;
	}

	/**
	 * API: Gets the amount of free memory available in the pen
	 * @return the free memory.
	 */
	public long getFreeMemory() throws NoSuchPermissionException {
		if(!propertyIsAllowed[PROPERTY_FREE_MEMORY]) throw new NoSuchPermissionException("property " + PropertySet.PEN_FREE_MEMORY.id);
		return freeMemory;
	}

	/**
	 * API: Get the pen id
	 * @return the pen id
	 */
	public long getPenId() throws NoSuchPermissionException {
		if(!propertyIsAllowed[PROPERTY_PEN_ID]) throw new NoSuchPermissionException("property " + PropertySet.PEN_ID.id);
		return penId;
	}
	
	/**
	 * API: get the pen's serial number
	 */
	public String getPenSerial() throws NoSuchPermissionException {
		try {
			// getPenId may throw NoSuchPermissionException, which propagates. Only a
			// NumberFormatException from PenSerial is turned into the marker text.
			return (new PenSerial(this.getPenId())).toString();
		} catch (NumberFormatException ex) {
			return "<Invalid pen id: " + this.getPenId() + ">";
		}
	}

	/**
	 * API: Gets the name of the PLS the pen is associated with.
	 * @param none
	 * @return name of the pls the pen is associated with.
	 */
	public String getPlsName() throws NoSuchPermissionException {
		return plsName;

	}

	/**
	 * API: Gets the port of the PLS the pen is associated with.
	 *
	 * @param none
	 * @return port of the pls the pen is associated with.
	 */
	public short getPlsPort() throws NoSuchPermissionException {
		// Not permission-checked. It is 0 when no push data was read, and -1 when the PLS URL has
		// no port.
		return plsPort;
	}

	/**
	 * API: Get the pen software version
	 * @return the pen software version
	 */
	public short getSoftwareVersion() throws NoSuchPermissionException {
		if(!propertyIsAllowed[PROPERTY_SOFTWARE_VERSION]) throw new NoSuchPermissionException("property " + PropertySet.PEN_SOFTWARE_VERSION.id);
		return softwareVersion;
	}

	/**
	 * API: Get the id of the subscription provider that owns the pen
	 * @return the subscription id
	 */
	public int getSubscriptionProviderId() throws NoSuchPermissionException {
		if(!propertyIsAllowed[PROPERTY_SUBSCRIPTION_PROVIDER_ID]) throw new NoSuchPermissionException("property " + PropertySet.CSSP_ID.id);
		return subscriptionProviderId;
	}

	/**
	 * API: Get the time difference between the pen and the application server
	 * @return the time difference
	 * @throws none
	 */
	public long getTimeDiff() throws NoSuchPermissionException {
		// Not permission-checked. For example, a license that withholds DAS_DIFF still yields 0
		// here, not an exception.
		return timeDiff;
	}

	/**
	 * API: Get the transaction id
	 *
	 * @param none
	 * @return the transaction id
	 */
	public long getTransactionId() throws NoSuchPermissionException {
		if(!propertyIsAllowed[PROPERTY_TRANSACTION_ID]) throw new NoSuchPermissionException("property " + PropertySet.TRANSACTION_DATA.id);
		return transactionId;
	}

	public String toString() {
		// If any guarded getter throws because its property is not allowed, the whole result is an
		// empty string rather than a partial listing.
		try {
			return
				"Pen Id =                 " + Long.toString(getPenId()) + "\n" +
				"Transaction Id =         " + Long.toString(getTransactionId()) + "\n" +
				"Software version =       " + Short.toString(getSoftwareVersion()) + "\n" +
				"CSSP Id =                " + Integer.toString(getSubscriptionProviderId()) + "\n" +
				"Battery Level =          " + Byte.toString(getBatteryLevel()) + "\n" +
				"Free Memory =            " + Long.toString(getFreeMemory()) + "\n" +
				"PlsName =                " + getPlsName() + "\n" +
				"PlsPort =                " + Short.toString(getPlsPort()) + "\n" +
				"FormId =                 " + getFormId() + "\n" +
				"FormInstanceId =         " + getFormInstanceId() + "\n" +
				"Custom Allocation Data = " + getCustomAllocationData();
		} catch (Exception e) {
			return "";
		}
	}
}
