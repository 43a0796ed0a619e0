package com.milador.api.core;

import java.io.InputStream;

/**
 * This class provides access to information on the pen's subscription provider,
 * pen id and battery level.
 *
 * The data a pen can deliver depends both on pen's software version and on user
 * license setting. All properties on the data object may not be available and
 * will then cause a <code>NoSuchPermissionException</code> when accessed.
 *</p>
 *	
 *
 * @see Pen
 * @see Page
 * @see com.milador.dot.vxpt.pl.Stroke
 */

public interface PenData {    
	
	/**
	 * Any getter may throw NoSuchPermissionException when the license withholds that property.
	 * Which getters actually check is up to the implementation.
	 */
	public byte getBatteryLevel() throws NoSuchPermissionException;
	
	public String getCustomAllocationData() throws NoSuchPermissionException;

	public InputStream getCustomRoutingData() throws NoSuchPermissionException;
	
	public String getFormId() throws NoSuchPermissionException;
	
	public String getFormInstanceId() throws NoSuchPermissionException;

	public long getFreeMemory() throws NoSuchPermissionException;
	
	public long getPenId() throws NoSuchPermissionException;
	
	public String getPenSerial() throws NoSuchPermissionException;
	
	public String getPlsName() throws NoSuchPermissionException;
	
	public short getPlsPort() throws NoSuchPermissionException;

	public short getSoftwareVersion() throws NoSuchPermissionException;
	
	public int getSubscriptionProviderId() throws NoSuchPermissionException;
	public long getTimeDiff() throws NoSuchPermissionException;
	public long getTransactionId() throws NoSuchPermissionException;
	/**
	 * May hide unavailable properties; see the implementation.
	 */
	public String toString();
}
