/*
 * Adapts a core owner-data object to the public PenOwnerData interface: every getter forwards to
 * the core method of the same name and returns its value unchanged. The only work done here is
 * exception translation, where the core package's NoSuchPropertyException and
 * NoSuchPermissionException are caught and rethrown as the public package's classes of the same
 * simple name, with the core exception passed as the second constructor argument. The wrapped
 * object is set once in the constructor and read by every getter; nothing is cached, so each call
 * reaches the core object again.
 */
package com.milador.api;

/**
 * Package-private, so code outside com.milador.api reaches it only through the PenOwnerData
 * interface.
 */
class PenOwnerDataImpl implements PenOwnerData {

	/**
	 * The only state. It is assigned only in the constructor and every getter dereferences it, so
	 * if it is null each getter throws NullPointerException rather than either declared exception.
	 */
	private com.milador.api.core.PenOwnerData corePenOwnerData;

	/**
	 * Stores the given reference as is, with no null check.
	 */
	public PenOwnerDataImpl(com.milador.api.core.PenOwnerData corePenOwnerData) {
		this.corePenOwnerData = corePenOwnerData;
	}

	/**
	 * Each getter has the same shape: one forwarded call inside a try, and two catch clauses that
	 * map the core exceptions to the public ones. Exceptions of any other type, including runtime
	 * exceptions, pass through unchanged.
	 */
	public String getBusinessFax() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getBusinessFax();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		// The new exception gets no message text of its own, so any detail has to be read from the
		// core exception passed as the second argument.
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		// The two cases are caught separately so that, after translation, callers can still tell a
		// missing property from a denied permission.
		throw new NoSuchPermissionException("", e);
	    }
	}

	/**
	 * Forwards and translates exactly as getBusinessFax does; only the core method called differs.
	 */
	public String getBusinessPhone() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getBusinessPhone();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getCountrycode() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getCountrycode();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	/**
	 * The String getters hand back whatever reference the core method returns, without checking or
	 * changing it.
	 */
	public String getEmail() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getEmail();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getFullName() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getFullName();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getHomeFax() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getHomeFax();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getHomePhone() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getHomePhone();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	/**
	 * Returns a primitive short, so unlike the String getters there is no null case; the number is
	 * forwarded with no range check or conversion here.
	 */
	public short getICRLanguage() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getICRLanguage();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	/**
	 * Returns the array reference exactly as the core method returned it. This method neither
	 * copies nor checks it, so a caller's changes to its elements act on that same array object.
	 */
	public String[] getInvoiceAddress() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getInvoiceAddress();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	/**
	 * The per-field invoice getters (City, Country, Line2, State, Street, Zip) each call their own
	 * core getter. Nothing here derives them from the getInvoiceAddress array, so both views come
	 * straight from the core object.
	 */
	public String getInvoiceAddress_City() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getInvoiceAddress_City();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getInvoiceAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getInvoiceAddress_Country();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getInvoiceAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getInvoiceAddress_Line2();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getInvoiceAddress_State() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getInvoiceAddress_State();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getInvoiceAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getInvoiceAddress_Street();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getInvoiceAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getInvoiceAddress_Zip();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getLanguage() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getLanguage();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getMobilePhone() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getMobilePhone();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getPager() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getPager();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	/**
	 * Like getInvoiceAddress, the array is passed on as received, with no copy made in this
	 * method.
	 */
	public String[] getPostalAddress() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getPostalAddress();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	/**
	 * The per-field postal getters each call their own core getter and are not split out of the
	 * getPostalAddress array here.
	 */
	public String getPostalAddress_City() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getPostalAddress_City();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getPostalAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getPostalAddress_Country();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getPostalAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getPostalAddress_Line2();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getPostalAddress_State() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getPostalAddress_State();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getPostalAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getPostalAddress_Street();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	public String getPostalAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getPostalAddress_Zip();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

	/**
	 * The second short-valued getter. Like getICRLanguage, the value is forwarded unconverted and
	 * is not range-checked here.
	 */
	public short getTimezone() throws NoSuchPropertyException, NoSuchPermissionException {
	    try {
		return corePenOwnerData.getTimezone();
	    } catch (com.milador.api.core.NoSuchPropertyException e) {
		throw new NoSuchPropertyException("", e);
	    } catch (com.milador.api.core.NoSuchPermissionException e) {
		throw new NoSuchPermissionException("", e);
	    }
	}

}
