package com.milador.api.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * <p>
 * All communication with a pen goes through objects of this class.
 * Only one <code>Pen</code> instance exists for each transaction. There is a also a method(<code>split</code>) to split a <code>Pen</code> instance
 * into several new <code>Pen</code> instances, each with another subset of the data within the original instance.</p>
 * <p>
 * A <code>Pen</code> object stores the information that is common to a whole
 * collection of handwritten digital data in a <code>PenData</code> object. A
 * <code>PenData</code> object keeps data e.g. battery level, subscription
 * provider id and pen id. However, not all <code>PenData</code> information
 * maybe available to all. The data available depends on product and/or license.</p>
 * <p>
 * The data from the application developers/submitter to the pen is stored in a
 * <code>PenOwnerData</code> object.</p>
 * <p>
 * The data from the pen is stored in <code>Page</code> objects.
 *</p>
 *
 * @see PenOwnerData
 * @see PenData
 * @see Page
 *
 */
public interface Pen{
    /**
     * Property type used to specify that strings received from a pen is an
     * email address
     */
    public static final short OWNER_EMAIL = 1;

    /**
     * Property type used to specify that strings received from a pen is
     * pen related data
     */
    public static final short PEN_DATA = 2;

    /**
     * Property type used to specify that strings received from a pen is
     * owner related data
     */
    public static final short OWNER_DATA = 4;

    /**
     * Property type used to specify that strings received from a pen is
     * a mobile phone number
     */
    public static final short OWNER_MOBILE_PHONE = 8;


    /**
     * Method to examine if a pen supports resource transactions.
     * @return <code>true</code> if the pen supports resource transactions, <code>false</code> otherwise.
     */
    public boolean isFileBased();

    /**
     * Method to examine if data in the transaction is encrypted
     * @return <code>true</false> if the data is encrypted. <code>false</code> otherwise.
     */
    public boolean isEncrypted();

    /**
     * Method to examine if a pen can persist pages on disk on commit
     * @return <code>true</false> if the pen can persist pages on disk on commit. <code>false</code> otherwise.
     */
    public boolean canPersistOnCommit();


    /**
     * Method to examine if a pen supports confirmation.
     * @return <code>true</false> if the pen supports confirmation. <code>false</code> otherwise.
     */
    public boolean isConfirmed();

    /**
     * Raw Iterator. The element type is not fixed by this interface, so callers must cast.
     */
    public Iterator getPageAddresses();

    /**
     * Method to get the capabilities of the pen.
     * @return <code>PenCapabilities</code> The capabilities of the pen.
     */
    PenCapabilities getPenCapabilities() throws APIException;

    /**
     * Method to examine the commit request type
     * @return <code>true</false> if the application developer tries to do session authentication (and the pen supports it). <code>false if authentication is not supported.</code> otherwise.
     * @see AppProvider2#commit
     * @see AppProvider2#commitAndConfirm
     * @see AppProvider2#commitAndAuthenticate
     */
    boolean isAuthenticationRequest();

    /**
     * Method to examine the commit request type
     * @return <code>true</false> if the application developer tries to do confirmation.
     * @see AppProvider2#commit
     * @see AppProvider2#commitAndConfirm
     * @see AppProvider2#commitAndAuthenticate
     */
    boolean isConfirmationRequest();

    /**
     * Method to examine the commit request type
     * @return <code>true</false> if the data is just a book. <code>false</code> otherwise.
     * @see AppProvider2#commit
     * @see AppProvider2#commitAndConfirm
     * @see AppProvider2#commitAndAuthenticate
     */
    public boolean isBookRequest();

    /**
     * Method to examine the commit request type
     * @return <code>true</false> if there are only book pages in the <code>Pen</code> instance
     * and they are empty. <code>false</code> otherwise.
     * @see AppProvider2#commit
     * @see AppProvider2#commitAndConfirm
     * @see AppProvider2#commitAndAuthenticate
     */
    public boolean isEmptyRequest();

    /**
     * Method to examine if the pen has been authenticated
     * @return <code>true</false> if the pen has been authenticated.
     */
    public boolean isAuthenticated();

    /**
     * Method to retrive the id of the ticket used to get to the application.
     * @return <code>byte[]</code> if the pen has been assigned a ticket.
     * @return <code>null</code> otherwise
     * @see AppProvider2#getNewSubscriptionTicket
     * @see AppProvider2#getCurrentSubscriptionTicket
     * @see AppProvider2#setTicketConfig
     * @see AppProvider2#getTicketConfig
     */
    byte[] getTicketId();

    /**
     * Method to examine wheter or not the pen has been assigned a ticket.
     * @return <code>true</code> if the pen has been assigned a ticket.
     * @return <code>false</code> otherwise
     */
    boolean hasTicket();

    /**
     * Property type used to specify that strings received from a pen .
     */
    public String[] getProperty(short property)  throws NoSuchPropertyException;

    /**
     * Method to examine if a property is available
     */
    boolean hasProperty(short property)  throws NoSuchPropertyException;

    /**
     * Raw Iterator over the property ids known to this pen instance.
     */
    public Iterator getPropertyIds();

    /**
     * Method to set the application name
     */
    public void setApplicationName(String name) throws NotAllowedException, IllegalValueException;

    /**
     * Method to examine if the application name has been set
     * @return <code>true</code> if the application name has been set.
     */
    public boolean hasApplicationName();

    /**
     * Method to get the protocol version used in the transaction stored in this Pen instance
     * @return <code>String</code> the version, f.ex 2.1.2
     */
    public String getProtocolVersion();

    /**
     * API: Method to get the pen data stored in this Pen instance
     * @return PenData
     */
    public PenData getPenData();

    /**
     * Method to get the owner data stored in this Pen instance
     * @return <code>PenOwnerData</code>
     */
    public PenOwnerData getPenOwnerData();

    /**
     * Method to check if the instance has pen owner data
     * @return <code>boolean</code> true if the pen owner data is available.
     */
    public boolean hasPenOwnerData();

    /**
     * Method to get a page from this Pen instance identified by its address or name. The address/name is sometimes called svgFile.
     * This is used when a resource has been requested to identifies which resource the data in this instance belongs to.
     * @param svgFile A string like L3_F8_B0_OVERVIEW or L3_P3_B31_p31 that identifies a resource.
     * @return Page
     */
    public Page getPage(String svgFile) throws PageException, NoSuchPageException, FormatException, IllegalValueException;

    /**
     * Method to extract an iterator over the pages of this Pen instance.
     * @param deprecated
     * @return Iterator over the pages
     */
    public Iterator getPages(boolean deprecated) throws PageException;

    /**
     * Method to extract an iterator over the undefined pages of this Pen instance.
     * @return Iterator over all undefined pages
     */
    public Iterator getUndefinedPages() throws PageException;

    /**
     * Methodto extract an iterator over the pages of this Pen instance identified by their address or name. The address/name is sometimes called svgFile.
     * This is used when a resource has been requested to identifies which resource the data in this instance belongs to.
     * An illegal value exception is thrown if the function call is illegal.
     */
    public Iterator getPages() throws PageException;

    /**
     * Method to check if the instance contains undefined pages
     * @return boolean True if this instance containing undefined pages.
     */
    public boolean hasUndefinedPages();

    /**
     * Method to retrieve the iterator over logical books.
     * @return Iterator Over all LogicalBooks.
     */
	public Iterator getLogicalBooks() throws PageException, PageAreaException, IllegalValueException;

   /**
     * Method to retrieve the iterator over logical books.
     * @return Iterator Over LogicalBooks with the argument bookId.
     */
    public Iterator getLogicalBooks(int bookId) throws PageException, PageAreaException, IllegalValueException;

     /**
     * Method to retrieve the iterator over logical books.
     * @return Iterator Over LogicalBooks with the argument name.
     */
	public Iterator getLogicalBooks(String name) throws PageException, PageAreaException, NoSuchAreaException;

     /**
     * Method to retrieve the iterator over logical books.
     * @return Iterator Over LogicalBooks with the argument bookIds.
     */
	public Iterator getLogicalBooks(int[] bookIds) throws PageException, PageAreaException, NoSuchAreaException;

    public String getMagicBoxPage();

	public short getMagicBoxId();


    /**
     * Method to write this pen instance to an output file. The file format is a sequence of xml elements.
     * Note: The file format is still very rudimentary and hence likely to change. Consult a firmware developer for the latest info on the format.
     * @param OutputStream outStream
     * @return void
     */
    public void write(OutputStream outStream) throws IOException;

    /**
     * Method to commit the data of this pen instance. This moves one or more pen session to an application.
     * This commit method should be used if a ticket has been issued together with the pen session data.
     * @param String[] urls Redirection urls, ordered by priority. The most prioritised url should is located at index 0.
     * @param short ownerType Properties of the owner
     * @param String applicationName The name of the application responsible for commiting this pen session. The name is com.<company name>.<application>.
     * @param String ticket An URL or HREF-string to the ticket.
     * @param boolean confirmation If true a confirmation is sent to the pen when commit has finished.
     * @return void
     * @see #userAuthenticate(String[],short,String,boolean)
     * @see #userConfirm(String[],short,String,String,boolean)
     */
    public void redirect(
    	String[] urls, short ownerType, 
    	String applicationName, String ticket, boolean confirmation)
    	throws PenResponseException, IllegalValueException, FormatException;

    /**
     * Method to commit the data of this pen instance. This moves one or more pen session to an application.
     * This commit method should be used if a ticket, not provided by the redirect server, is required.
     * Then the ticket can be obtained by connecting to url provided by the redirect server.
     * @param String[] urls Redirection urls, ordered by priority. The most prioritised url should is located at index 0.
     * @param short ownerType Properties of the owner
     * @param String applicationName The name of the application responsible for commiting this pen session. The name is com.<company name>.<application>.
     * @param boolean confirmation If true a confirmation is sent to the pen when commit has finished.
     * @return void
     * @see #userAuthenticate(String[],short,String,boolean)
     * @see #userConfirm(String[],short,String,String,boolean)
     */
    public void redirect(
    	String[] urls, short ownerType, 
    	String applicationName, boolean confirmation)
    	throws PenResponseException, IllegalValueException,	FormatException;

    /**
     * Method to send a user authentication transaction to the redirect server.
     * The redirect server will find the appropriate application and pass the pen session on to that.
     * The application is not expected to commit the data, just return a text that authenticates the customer.
     * @param String[] urls Redirection urls, ordered by priority. The most prioritised url should is located at index 0.
     * @param short ownerType Properties of the owner
     * @param String applicationName The name of the application responsible for commiting this pen session.
     * The name is com.<company name>.<application>.
     * @return void
     * @see #redirect(String[],short,String,String,boolean)
     * @see #userConfirm(String[],short,String,String,boolean)
     */
    public void userAuthenticate(
    	String[] urls, short ownerType, 
    	String applicationName,	boolean eraseCache)
    	throws PenResponseException, IllegalValueException, FormatException;

    /**
     * Method to send a user confirmation transaction to an application. The application is not expected to commit the data, just return a text that confirm the pen session.
     * @param String[] urls Redirection urls, ordered by priority. The most prioritised url should is located at index 0.
     * @param short ownerType Properties of the owner
     * @param String applicationName The name of the application responsible for commiting this pen session.
     * The name is com.<company name>.<application>.
     * @return void
     * @see #redirect(String[],short,String,String,boolean)
     * @see #userAuthenticate(String[],short,String,boolean)
     */

    public void userConfirm(
    	String[] urls, short ownerType, 
    	String applicationName,
    	String data, boolean eraseCache)
    	throws PenResponseException, IllegalValueException,	FormatException;

    /**
     * Method to split up the data in this instance according to the specification. If nothing is specified then all data is sent to one application. Each application is identified by a GUID.
     * @param String[] guids Globally unique identifiers of the application.
     * @param ownerProperties Array of arrays of owner properties. Must be same length as guids
     * @return Iterator
     * @see #split(String[])
     * @see #split(short[])
     * @see #split(String[],short[])
     */
    public Iterator split(String[] guids, short[] ownerProperties) throws IllegalValueException;


    /**
     * Method to split up the data in this instance according to the specification. If nothing is specified then all data is sent to one application. Each application is identified by a GUID.
     * @param String[] guids Globally unique identifiers of the application.
     * @return Iterator
     * @see #split
     * @see #split(String[],short[])
     * @see #split(short[])
     */
    public Iterator split(String[] guids) throws IllegalValueException;


    /**
     * Use this method instead if not all vendors that has pages in this pen object is known.
     * Another vendor may be requested in one of the coordinates in a Stroke.
     * @param short[] ownerProperties
     * @return Iterator
     * @see #split
     * @see #split(String[])
     * @see #split(String[],short[])
     */
    public Iterator split(short[] ownerProperties) throws IllegalValueException;


    /**
     * Use this method instead if only one vendor is requested in all coordinates in all strokes.
     * @return Iterator
     * @see #split(String[])
     * @see #split(short[])
     * @see #split(String[],short[])
     */
    public Iterator split();


    /**
     * Method to abort a transaction and finish it.
     * @param String message Message to be sent to the pen regarding the status of the transaction.
     * Recomended message is abort=true
     * @return void
     * @see #commitTransaction(String,String,String,boolean)
     * @see #commitTransaction(String,String,boolean)
     * @see #commitTransaction(String,boolean)
     * @see abortTransaction(String,String,String)
     * @see abortTransaction(String,String)
     */
    public void abortTransaction(String message) throws PenResponseException;


    /**
     * Method to abort a transaction and finish it.
     * @param String message Message to be sent to the pen regarding the status of the transaction.
     * @param String vendor GUID for aborted transaction.
     * Recomended message is abort=true
     * @return void
     * @see #commitTransaction(String,String,String,boolean)
     * @see #commitTransaction(String,String,boolean)
     * @see #commitTransaction(String,boolean)
     * @see abortTransaction(String,String)
     * @see abortTransaction(String)
     */
    public void abortTransaction(String message, String vendor) throws PenResponseException;


    /**
     * Method to abort a transaction and finish it.
     * @param String message Message to be sent to the pen regarding the status of the transaction.
     * @param String vendor GUID for aborted transaction.
     * Recomended message is abort=true
     * @param String sim Status information message. Plain ASCII text. Suitable for printing in a pen settings dialog.
     * @return void
     * @see #commitTransaction(String,String,String,boolean)
     * @see #commitTransaction(String,String,boolean)
     * @see #commitTransaction(String,boolean)
     * @see abortTransaction(String,String)
     * @see abortTransaction(String)
     */
    public void abortTransaction(String message, String vendor, String sim) throws PenResponseException;


    /**
     * Method to commit a transaction and finish it.
     * @param String message Message to be sent to the pen regarding the status of the transaction.
     * @param boolean confirmation
     * Recomended message is success=true
     * @return void
     * @see #abortTransaction(String,String,String)
     * @see #abortTransaction(String,String)
     * @see #abortTransaction(String)
     * @see #commitTransaction(String,String,String,boolean)
     * @see #commitTransaction(String,String,boolean)
     */
    public void commitTransaction(String message, boolean confirmation)	throws PenResponseException;


    /**
     * Method to commit a transaction and finish it.
     * @param String message Message to be sent to the pen regarding the status of the transaction.
     * @param String vendor GUID for commited transaction.
     * @param boolean confirmation
     * Recomended message is success=true
     * @return void
     * @see #abortTransaction(String,String,String)
     * @see #abortTransaction(String,String)
     * @see #abortTransaction(String)
     * @see #commitTransaction(String,boolean)
     * @see #commitTransaction(String,String,boolean)
     */
    public void commitTransaction(String message, String vendor,
            boolean confirmation) throws PenResponseException;


    /**
     * Method to commit a transaction and finish it.
     * @param String message Message to be sent to the pen regarding the status of the transaction.
     * @param String vendor GUID for commited transaction.
     * @param String sim Status information message. Plain ASCII text. Suitable for printing in a pen settings dialog.
     * @param boolean confirmation
     * Recomended message is success=true
     * @return void
     * @see #abortTransaction(String,String,String)
     * @see #abortTransaction(String,String)
     * @see #abortTransaction(String)
     * @see #commitTransaction(String,boolean)
     * @see #commitTransaction(String,String,boolean)
     */
    public void commitTransaction(String message, String vendor,
            String sim, boolean confirmation) throws PenResponseException;
}
