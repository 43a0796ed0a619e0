/*
 * Adapts a core PenData to the public PenData by forwarding each getter to the held core object
 * and returning its value unchanged. Every getter catches the core NoSuchPermissionException and
 * throws the public one, passing the core exception to its constructor, so the permission
 * decisions stay with the core object. toString likewise delegates.
 */
package com.milador.api;

import java.io.InputStream;

class PenDataImpl implements PenData {

    public PenDataImpl(com.milador.api.core.PenData penData) {
        // There is no null check here, so a null core object makes every later call throw
        // NullPointerException.
        corePenData = penData;
    }

    /**
     * getBatteryLevel is not declared in PenData, so callers can reach it only through a
     * PenDataImpl reference; the same holds for getSubscriptionProviderId.
     */
    public byte getBatteryLevel() throws NoSuchPermissionException {
        try {
            return corePenData.getBatteryLevel();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            // The public exception is built from a message and the core exception, and this same
            // pattern repeats in every getter below.
            throw new NoSuchPermissionException("", ex);
        }
    }

    public String getCustomAllocationData()
            throws NoSuchPermissionException {
        try {
            return corePenData.getCustomAllocationData();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public InputStream getCustomRoutingData()
            throws NoSuchPermissionException {
        try {
            // The stream returned is the core object's own, neither wrapped nor copied here, so
            // reading or closing it acts on that stream.
            return corePenData.getCustomRoutingData();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public String getFormId() throws NoSuchPermissionException {
        try {
            return corePenData.getFormId();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public String getFormInstanceId()
            throws NoSuchPermissionException {
        try {
            return corePenData.getFormInstanceId();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public long getPenId() throws NoSuchPermissionException {
        try {
            return corePenData.getPenId();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public String getPenSerial() throws NoSuchPermissionException {
        try {
            return corePenData.getPenSerial();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public String getPlsName() throws NoSuchPermissionException {
        try {
            return corePenData.getPlsName();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public short getPlsPort() throws NoSuchPermissionException {
        try {
            return corePenData.getPlsPort();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public short getSoftwareVersion()
            throws NoSuchPermissionException {
        try {
            return corePenData.getSoftwareVersion();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public int getSubscriptionProviderId()
                throws NoSuchPermissionException {
        try {
            return corePenData.getSubscriptionProviderId();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public long getTimeDiff() throws NoSuchPermissionException {
        try {
            return corePenData.getTimeDiff();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public long getTransactionId() throws NoSuchPermissionException {
        try {
            return corePenData.getTransactionId();
        } catch (com.milador.api.core.NoSuchPermissionException ex) {
            throw new NoSuchPermissionException("", ex);
        }
    }

    public String toString() {
        // The text form comes entirely from the core object, with nothing added by this adapter.
        return corePenData.toString();
    }

    /**
     * Package-private rather than private, so other classes in this package can read or replace
     * the core object directly; unlike the sibling adapters, this class has no getWrapped
     * accessor.
     */
    com.milador.api.core.PenData corePenData;
}
