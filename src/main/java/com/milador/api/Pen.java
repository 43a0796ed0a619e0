/*
 * Declares the public view of one pen submission: its pages and page addresses, logical books,
 * pen, owner and capability data, properties, and flags telling what kind of request it is.
 * Answers are given through the transaction calls or through redirect, userAuthenticate and
 * userConfirm, which take locators, a short style and a MIME type. Failures of those calls are
 * reported as PenResponseException. Pages can be reached whole, by address, in stroke-time order,
 * as undefined pages, or split by area names and types.
 */
package com.milador.api;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public interface Pen {
    /**
     * Each transaction call comes in three forms, adding first an address and then a message after
     * the transaction id.
     */
    void abortTransaction(String transactionId)
        throws PenResponseException;
    void abortTransaction(String transactionId, String address)
        throws PenResponseException;
    void abortTransaction(String transactionId, String address, String message)
        throws PenResponseException;
    void commitTransaction(String transactionId)
        throws PenResponseException;
    void commitTransaction(String transactionId, String address)
        throws PenResponseException;
    void commitTransaction(String transactionId, String address, String message)
        throws PenResponseException;
    /**
     * The four getLogicalBooks overloads take the same arguments and declare the same exceptions
     * as the getLogicalPages overloads of Page.
     */
    Iterator getLogicalBooks()
            throws PageException, PageAreaException, IllegalValueException;
    Iterator getLogicalBooks(int mode)
            throws PageException, PageAreaException, IllegalValueException;
    Iterator getLogicalBooks(String name)
            throws PageException, PageAreaException, NoSuchAreaException;
    Iterator getLogicalBooks(int[] areaTypes)
            throws PageException, PageAreaException, NoSuchAreaException;
    short getMagicBoxId();
    String getMagicBoxPage();
    Page getPage(String pageAddress)
        throws PageException,
            NoSuchPageException,
            FormatException,
            IllegalValueException;
    Iterator getPageAddresses();
    Iterator getPages() throws PageException;
    Iterator getPages(boolean isOrderedByStrokeTime) throws PageException;
    PenCapabilities getPenCapabilities() throws APIException;
    PenData getPenData();
    PenOwnerData getPenOwnerData();
    String[] getProperty(short property) throws NoSuchPropertyException;
    Iterator getPropertyIds();
    String getProtocolVersion();
    byte[] getTicketId();
    Iterator getUndefinedPages() throws PageException;
    boolean hasApplicationName();
    boolean hasPenOwnerData();
    boolean hasProperty(short property) throws NoSuchPropertyException;
    boolean hasTicket();
    boolean hasUndefinedPages();
    boolean isAuthenticated();
    boolean isAuthenticationRequest();
    boolean isBookRequest();
    boolean isConfirmationRequest();
    boolean isConfirmed();
    boolean isEmptyRequest();
    boolean isEncrypted();
    boolean isFileBased();
    void redirect(String[] locators, short style, String mime)
        throws PenResponseException, IllegalValueException, FormatException;
    void redirect(String[] locators, short style, String mime, String message)
        throws PenResponseException, IllegalValueException, FormatException;
    void setApplicationName(String name)
        throws NotAllowedException, IllegalValueException;
    /**
     * split has four forms: no filter, area names, area types, or names and types together; only
     * the filtered forms declare IllegalValueException.
     */
    Iterator split();
    Iterator split(String[] areaNames) throws IllegalValueException;
    Iterator split(String[] areaNames, short[] areaTypes)
        throws IllegalValueException;
    Iterator split(short[] areaTypes) throws IllegalValueException;
    void userAuthenticate(String[] locators, short style, String mime)
        throws PenResponseException, IllegalValueException, FormatException;
    void userConfirm(String[] locators, short style, String mime, String message)
        throws PenResponseException, IllegalValueException, FormatException;
    void write(OutputStream out) throws IOException;
    /**
     * These four codes are the distinct powers of two 1, 2, 4 and 8, so no two of them share a
     * bit.
     */
    short OWNER_DATA = 4;
    short OWNER_EMAIL = 1;
    short OWNER_MOBILE_PHONE = 8;
    short PEN_DATA = 2;
}
