/*
 * Exposes the identifiers and settings carried with a pen's data, including form and pen
 * identifiers, routing and allocation data, the Pls name and port, and time and transaction
 * numbers. Each getter can refuse access by throwing NoSuchPermissionException.
 */
package com.milador.api;

import java.io.InputStream;

public interface PenData {
    String getCustomAllocationData() throws NoSuchPermissionException;
    InputStream getCustomRoutingData() throws NoSuchPermissionException;
    String getFormId() throws NoSuchPermissionException;
    String getFormInstanceId() throws NoSuchPermissionException;
    long getPenId() throws NoSuchPermissionException;
    String getPenSerial() throws NoSuchPermissionException;
    String getPlsName() throws NoSuchPermissionException;
    short getPlsPort() throws NoSuchPermissionException;
    short getSoftwareVersion() throws NoSuchPermissionException;
    long getTimeDiff() throws NoSuchPermissionException;
    long getTransactionId() throws NoSuchPermissionException;
    String toString();
}
