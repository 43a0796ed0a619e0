package com.milador.api.core;

import com.milador.infra.core.pensoftware.Constants;
import com.milador.infra.core.pensoftware.PenResponseFactory;
import com.milador.infra.core.pensoftware.PenSoftware;
import com.milador.infra.core.pensoftware.PenSoftwareVersion;
import com.milador.infra.core.pensoftware.PropertyAccess;
import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.ServerProtocolDriver;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.ApplicationServerProtocolDriver;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SecureProtocolDriverFinder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.infra.core.security.TicketDecoder;
import com.milador.infra.core.security.TicketFactory;
import com.milador.infra.core.security.TicketIdCache;
import com.milador.infra.core.security.common.KeyStoreHandler;
import com.milador.infra.core.security.common.Utilities;
import com.milador.infra.core.security.common.testkeys.KeyFinder;
import com.milador.patterncore.MalformedPageAddressException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Pidget;
import com.milador.patterncore.Styles;
import com.milador.patterncore.pad.PadLicense;
import com.milador.patterncore.pad.PadParser;
import com.milador.util.Log;
import com.milador.util.collection.ByteArray;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class PenImpl implements Pen {

    private static final short PEN_PROTOCOL_VERSION_MAX = (short) 0x7F7F;
    private static final short PEN_PROTOCOL_VERSION_MIN = (short) 0x0001;

    private static final short SECURITY_VERSION_MAX = (short) 0x7F7F;
    private static final short SECURITY_VERSION_MIN = (short) 0x0001;

    private static final short STROKE_FORMAT_VERSION_MAX = (short) 0x100;
    private static final short STROKE_FORMAT_VERSION_MIN = (short) 0x0001;

    private static final short PUSH_DATA_PROPERTY_ID = (short) 0x2020;
    /**
     * Sentinel service name that getServiceName(String) replaces by the application name.
     */
    private static String PLS_SERVICE_NAME = "USE_PLS_SERVICE_NAME";

    private PenData penData = null;
    private PenOwnerData penOwnerData = null;
    private LicenseData licenseData = null;
    private ArrayList pages = null;
    /**
     * Filled only for push-data storage, where the book's gaps are padded with empty pages.
     */
    private ArrayList pagesIncludingEmpties = null;
    private StyleMap styleMap = null;
    private ArrayList persistPages = null;

    private PenSoftware software = null;

    private byte[] transactionTicket = null;
    private byte[] symmetricKey = null;
    private byte[] ticketId = null;
    private boolean useEncryption = false;

    private ApplicationServerProtocolDriver applicationServerProtocolDriver = null;
    private ApplicationRequestDecoder applicationRequestDecoder = null;

    private boolean pagesConverted = false;
    private boolean hasStandardizedServiceLicense = false;
    private PenCapabilities penCapabilities = null;


    private String applicationName = null;

    private boolean isConfirmed = false;
    private boolean isConfirmationRequest = false;
    private boolean isAuthenticated = false;
    private boolean isAuthenticationRequest = false;
    private boolean isBookRequest = false;
    private boolean isEmptyRequest = false;
    private boolean requestTypeUnknown = true;

    /**
     * True for every pen that cannot send a response: stream-built pens, plain HTTP requests and
     * split pens.
     */
    private boolean pgcOriginated = false;

    private Value pushDataValue = null;
    private String pushDataFormsInstanceId = null;
    private PageAddress pushDataPageAddress = null;

    /**
     * -1 marks the value as not yet computed.
     */
    private long strokeTimeDiff = -1;

    private ArrayList undefinedPages = null;

    private ArrayList requestPageList = null;

    private ArrayList requestPropertyList = null;

    /**
     * 31 allows the flag bits 1, 2, 4, 8 and 16.
     */
    private static final int MAX_PROPERTY_FLAGS = 31;

    private static final int MAX_REQUEST_PAGES = 16;

    private long strokeTransactionId;

    private long strokePenId;

    private long securePenId;

    private HttpServletResponse sRes;
    private SecureProtocolVersion secureProtocolVersion;

    private byte[] penProtocolBuffer;

    private PadParserStorage padParserStorage;
    private ProtocolVersion protocolVersion;
    private ServerProtocolDriver protocolDriver;
    private RequestDecoder reqDec;
    private ResponseEncoder respEnc;

    boolean splitPen = false;

    /**
     * Used only by split(). reqDec is a SplitPenDataImpl, which write() encodes. protocolVersion,
     * respEnc and applicationName stay null on this path.
     */
    private PenImpl(RequestDecoder req) {
        this.reqDec = req;
        splitPen = true;
        pgcOriginated = true;
    }

    /**
     * Constructs a <code>Pen</code> object  from a stream.
     *
     * @param  is                 Stream with an incoming PoP request.
     * @param  padParser          PadParserStorage. For accessing user specific external storage objects.
     * @param  license            PadLicense. License object provided with client server authenticity handshake.
     *
     * @exception  PoDException   if construction fails.
     */
    PenImpl(InputStream is, PadParserStorage padParser, PadLicense license) throws PenCreationException {
      this(is, padParser, license, null);
    }

    /**
     * Constructs a <code>Pen</code> object  from a stream.  
     *
     * @param  is                 Stream with an incoming PoP request.
     * @param  padParser          PadParserStorage. For accessing user specific external storage objects.
     * @param  license            PadLicense. License object provided with client server authenticity handshake.
     * @param  applicationName    App Name.
     *
     * @exception  PoDException   if construction fails.
     */
    PenImpl(InputStream is, PadParserStorage padParser, PadLicense license, String applicationName) throws PenCreationException {

        this(applicationName);

        try {

            // Hack - read into byte array and back.

            int byteArrayLength = is.available();
            Log.trace(this, "PenImpl.read(): bytes available == " + byteArrayLength);

            int bytesReadTotal = 0;

            penProtocolBuffer = new byte[byteArrayLength];

            // Reads until the number of bytes reported by available() has been copied, since one
            // read may return fewer. The buffer size is fixed by available() at entry.
            while (bytesReadTotal < byteArrayLength) {
                int bytesRead = is.read(penProtocolBuffer, bytesReadTotal, byteArrayLength - bytesReadTotal);

                bytesReadTotal += bytesRead;
                Log.trace(this, "bytesRead == " + bytesReadTotal + ", available == " + byteArrayLength);
            }


            // The full request is kept in penProtocolBuffer so write() can reproduce it byte for
            // byte.
            ByteArrayInputStream bais = new ByteArrayInputStream(penProtocolBuffer);

            padParserStorage = padParser;
            
            // ProtocolVersion.create consumes the version header from bais, so the decoder created
            // next starts after it. Swapping these calls would misalign the decoder.
            protocolVersion = ProtocolVersion.create(bais);
            protocolDriver = ProtocolDriverFinder.findServerProtocolDriver(protocolVersion);

            reqDec = protocolDriver.createRequestDecoder(bais);

            respEnc = protocolDriver.createResponseEncoder();

            pgcOriginated = true;

            PenSoftwareVersion myVersion = PenSoftwareVersion.create(reqDec, PenSoftwareVersion.LATEST);
            software = PenSoftware.get(myVersion);
            // These helpers read reqDec, which must already be set. getStrokeTimeDiff parses
            // DAS_DIFF only because pgcOriginated was set above and strokeTimeDiff is still -1.
            strokeTransactionId = getStrokeTransactionId();
            strokePenId = getStrokePenId();
            strokeTimeDiff = getStrokeTimeDiff();


            hasStandardizedServiceLicense = (license != null);
            if (hasStandardizedServiceLicense) {
                Log.trace(this, " loading standardized service license ");
                this.licenseData = new LicenseDataImpl(license);
            }

        } catch (Exception e) {
            // Every failure, including I/O and decoding errors, leaves as PenCreationException
            // with the cause kept.
            throw new PenCreationException(" Error creating Pen " + e.toString(), e);
        }
    }

    private PenImpl(String application) {
        this.applicationName = application;
    }

    /**
     * Constructs a <code>Pen</code> object from a request (<code>HttpServletRequest</code>) and prepares a response (<code>HttpServletResponse</code>).
     *
     * @param  req               Pen request.
     * @param  res               Pen response. Empty. Will be filled accordingly to some PSD.
     * @param  padParser         PadParserStorage. For accessing user specific external storage objects.
     * @param  asKey             Key store holding the application private key used to decrypt the request.
     * @param  license           PadLicense. License object provided with client server authenticity handshake.
     * @param  ticketIdCache     TicketIdCache. Used for storing ids belonging to valid tickets. Gives the opportunity to user to be able to validate ticket by their own means.
     * @param  applicationName   App Name.
     *
     * @exception  PoDException  if construction fails.
     */
    PenImpl(HttpServletRequest req, HttpServletResponse res, PadParserStorage padParser, KeyStoreHandler asKey, PadLicense license,
        TicketIdCache ticketIdCache, String applicationName) throws PenCreationException {

        this(applicationName);

        try {
            req.getHeader("Transfer-Encoding");

            byte[] bytes;

            // The servlet API reports -1 when the body length is unknown, which selects the
            // chunked read below.
            int requestLength = req.getContentLength();

            Log.trace(this, "PenImpl(): requestLength == " + requestLength);

            this.sRes = res;

            int bytesReadTotal = 0;


            hasStandardizedServiceLicense = (license != null);
            if (hasStandardizedServiceLicense) {
                Log.trace(this, " loading standardized service license ");
                this.licenseData = new LicenseDataImpl(license);
            }

            padParserStorage = padParser;

            InputStream is = req.getInputStream();

            // Known length: reads up to requestLength bytes. If the stream ends early, the
            // remaining bytes of b stay zero.
            if (requestLength > -1) {

                byte[] b = new byte[requestLength];

                int bodyBytesRead = 0;
                int bytesRead;
                while (bodyBytesRead < requestLength) {
                    bytesRead = is.read(b, bodyBytesRead, requestLength - bodyBytesRead);
                    if (bytesRead < 0) {
                        break;
                    }

                    bodyBytesRead += bytesRead;
                }

                bytes = b;

            } else {

                // Unknown length: copies 256-byte chunks until read returns 0 or -1. Arrays.copyOf
                // trims each chunk to the bytes actually read.
                ByteArray b = new ByteArray();

                byte[] c = new byte[256];

                int bytesread;
                while ((bytesread = is.read(c)) > 0) {

                    b.append(Arrays.copyOf(c, bytesread));
                }

                bytes = b.toArray();
            }

            // requests using the secure protocol start with 01 00 00 04
            boolean isSecureRequest = ((bytes[0] == 0x01) && (bytes[1] == 0x00) && (bytes[2] == 0x00) && (bytes[3] == 0x04));

            // A body shorter than four bytes makes the header check above throw an index
            // exception. The outer catch turns that into PenCreationException.
            InputStream protocolIs;

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

            // Plain requests are marked pgcOriginated. Every response method then returns without
            // writing, and the return below leaves the secure fields (driver, decoder, sRes use)
            // unset.
            if (!isSecureRequest) {

                pgcOriginated = true;

                penProtocolBuffer = bytes;

                protocolVersion = ProtocolVersion.create(bais);
                protocolDriver = ProtocolDriverFinder.findServerProtocolDriver(protocolVersion);
                reqDec = protocolDriver.createRequestDecoder(bais);
                respEnc = protocolDriver.createResponseEncoder();

                PenSoftwareVersion myVersion = PenSoftwareVersion.create(reqDec, PenSoftwareVersion.LATEST);
                software = PenSoftware.get(myVersion);
                strokeTransactionId = getStrokeTransactionId();
                strokePenId = getStrokePenId();
                strokeTimeDiff = getStrokeTimeDiff();

                hasStandardizedServiceLicense = (license != null);
                if (hasStandardizedServiceLicense) {
                    Log.trace(this, " loading standardized service license ");
                    this.licenseData = new LicenseDataImpl(license);
                }

                return;

            } else {

                // The secure version is read from bais first, so the application decoder built
                // next reads the rest of the same stream.
                secureProtocolVersion = new SecureProtocolVersion(bais);

                applicationServerProtocolDriver = SecureProtocolDriverFinder.findApplicationServerProtocolDriver(secureProtocolVersion);
                applicationRequestDecoder = applicationServerProtocolDriver.createApplicationRequestDecoder(bais);

                securePenId = applicationRequestDecoder.getPenId();
                // useEncryption makes writeResponse encrypt the reply with the symmetric key
                // obtained from decrypt below. Unencrypted requests never read a ticket, so
                // ticketId stays null and hasTicket() is false.
                if (applicationRequestDecoder.isEncrypted()) {

                    Log.trace(this, "Request was encrypted");

                    useEncryption = true;

                    PrivateKey asKeyInstance;

                    int appKeyId = applicationRequestDecoder.getApplicationKeyId();
                    // With a key store, the private key is looked up by the id the request names.
                    // Without one, only the KeyFinder decryption key is accepted, and only when
                    // its id matches. Any other id aborts construction.
                    if (asKey != null) {
                        asKeyInstance = asKey.getPrivateKey(appKeyId);
                    } else {
                        if (appKeyId == KeyFinder.getApplicationDecryptionKey().getKeyId()) {
                            asKeyInstance = KeyFinder.getApplicationDecryptionKey();
                        } else {
                            throw new PenCreationException(" Couldn't decrypt request due to missing key ");
                        }
                    }
                    symmetricKey = applicationRequestDecoder.decrypt(asKeyInstance);
                    transactionTicket = applicationRequestDecoder.getTicket();

                    // A null ticket skips all validation, leaving ticketId null.
                    if (transactionTicket != null) {
                        Utilities.traceByteArray(this, transactionTicket, "Ticket");

                        TicketDecoder decoder = TicketFactory.create(secureProtocolVersion, new ByteArrayInputStream(transactionTicket));

                        Log.trace(this, "Ticket server key id : " + decoder.getServerKeyId());
                        Log.trace(this, "Ticket client key id : " + decoder.getApplicationKeyId());

                        // A null key means no PLS key is registered for this server key id, and
                        // the ticket is checked against the KeyFinder server key instead.
                        PublicKey pkPLS = PenHome.getPLSPublicKey(decoder.getServerKeyId());


                        if (pkPLS != null) {
                            // A ContentNotDecryptedException from validate is ignored.
                            // Construction continues, and ticketId stays null because getTicketId
                            // is never reached.
                            try {
                                // Maximum ticket age in seconds: the cache's lifetime when a cache
                                // is given, otherwise 600.
                                int maxTicketAgeInSeconds = (ticketIdCache != null ? ticketIdCache.getTicketLifetime() : 600);  // 10 minutes 
                                decoder.validate(pkPLS, asKeyInstance, securePenId, maxTicketAgeInSeconds);

                                // ok, grab the ticket id...                        
                                ticketId = decoder.getTicketId();

                                if (ticketIdCache != null) {
                                    Log.trace(this, "Adding to ticket id cache " + decoder.getTimestamp() + " : " + Utilities.byteToHex(ticketId));
                                    // Only validated tickets reach the cache, keyed by the ticket
                                    // timestamp.
                                    ticketIdCache.put(decoder.getTimestamp(), ticketId);
                                }

                            } catch (ContentNotDecryptedException notDecryptedException) {

                            } catch (Exception ex) {
                                // Here we know that the ticket has a refernece to the PLSKeyStore, but validation failed for some reason
                                Log.logError(" Error when validating ticket. Used Server key id : " + decoder.getServerKeyId() + " and Application key id : " + decoder.getApplicationKeyId());
                                // Any other validation failure aborts construction. The outer
                                // catch wraps it again in a PenCreationException.
                                throw new PenCreationException("Invalid ticket", ex);
                            }
                        } else { // no PLS key registered, validate against the test server key

                            try {
                                // This branch passes no maximum age to validate.
                                decoder.validate(KeyFinder.getServerAuthenticationKey(decoder.getServerKeyId()), asKeyInstance, securePenId);
                            } catch (Exception ex) {
                                Log.logError(" Error when validating ticket. Used Server Test key id : " + decoder.getServerKeyId() + " and Application key id : " + decoder.getApplicationKeyId());
                                throw new PenCreationException("Invalid ticket", ex);
                            }

                        }
                    }
                } else {
                    Log.trace(this, "Request was not encrypted");
                }

                protocolIs = applicationRequestDecoder.getPenProtocolInputStream();

                // The buffer is sized to the outer body length as an upper bound for the inner
                // stream. bytesReadTotal is still 0 here because this constructor never advanced
                // it. The loop ends when read returns 0 or -1, which includes the case where the
                // buffer is full. Bytes the inner stream did not fill stay zero, and write() sends
                // the whole buffer.
                penProtocolBuffer = new byte[bytes.length];

                int bytesRead2;

                System.out.println("request length: " + requestLength);


                while ((bytesRead2 = protocolIs.read(penProtocolBuffer, bytesReadTotal, penProtocolBuffer.length - bytesReadTotal)) > 0) {
                    bytesReadTotal += bytesRead2;
                    Log.trace(this, "bytesRead2: " + bytesReadTotal);
                }

                // Same setup as the plain path, but on the unwrapped inner protocol bytes.
                // pgcOriginated stays false here, so getStrokeTimeDiff yields 0 for secure
                // requests.
                bais = new ByteArrayInputStream(penProtocolBuffer);

                protocolVersion = ProtocolVersion.create(bais);
                protocolDriver = ProtocolDriverFinder.findServerProtocolDriver(protocolVersion);

                respEnc = protocolDriver.createResponseEncoder();
                reqDec = protocolDriver.createRequestDecoder(bais);

                PenSoftwareVersion myVersion = PenSoftwareVersion.create(reqDec, PenSoftwareVersion.LATEST);
                software = PenSoftware.get(myVersion);
                strokeTransactionId = getStrokeTransactionId();
                strokePenId = getStrokePenId();
                strokeTimeDiff = getStrokeTimeDiff();

            }
        } catch (Exception e) {
           // PenCreationExceptions thrown above are logged and wrapped once more here.
           Log.logError("Exception in Pen object constructor... throwing PenCreationException", e);

            throw new PenCreationException(" Error creating Pen " + e.toString(), e);
        }
    }


    /*
     * PRIVATE METHODS
     */

    private void addOptionalProperty(Set reqProps, PropertySet.PropertyDescriptor prop) throws NoSuchPermissionException {
        reqProps.add(new Short(prop.id));
    }

    /**
     * Runs once per pen and requires an application name. Style-segment pages feed styleMap. Other
     * pages are resolved either through PenHome's address map or default pad when no
     * padParserStorage is set, or through the storage type. A PageCreationException skips only
     * that page. Any other exception aborts the whole pass as PageException.
     */
    private void convertPages() throws PageException {
        try {


            if (applicationName == null) {
                throw new PageException("A pen must have an application name if pages are to be accessible!");
            }

            if (pagesConverted) {
                Log.logError("PenImpl.convertPages(): " + "Attempt to call method a second time");
                return;
            }

            // first grab protocol pages
            Iterator itr = reqDec.getPages();
            pages = new ArrayList();

            HashMap pageNbrToPageMap = null;
            PageAddress baseAddress = null;

            int numberOfPages = -1;
            int highestPageNumber = -1;

            while (itr.hasNext()) {
                ProtocolPage protocolPage = (ProtocolPage) itr.next();
                if (protocolPage.getPageAddress().getSegment() == Styles.STYLE_SEGMENT)
                {
                    Log.trace(this, "PenImpl.convertPages(): " + "adding style settings from protocol page " + protocolPage.getPageAddress().toString());
                    if (styleMap == null) {
                        styleMap = new StyleMap();

                    }
                    styleMap.addStyleSettings(protocolPage);
                } else {

                    Page page = null;
                    try {

                        //check if have filebased pattern stored                       
                        PageAddress addr = null;
                        if (padParserStorage == null) {
                            String applicationNameAsFilename;
                            HashMap addrMapForApp = PenHome.getAddressMap(this.applicationName);
                            PadParser pp;
                            if (addrMapForApp != null && addrMapForApp.containsKey(protocolPage.getPageAddress())) {
                                applicationNameAsFilename = (String) addrMapForApp.get(protocolPage.getPageAddress());
                                pp = new PadParser(new File(applicationNameAsFilename));
                                page = PageFactory.create(this, pp, protocolPage, strokeTransactionId, strokePenId, strokeTimeDiff, false);
                                pages.add(page);
                            } else { // check if we have default pad to use
                                if (PenHome.isDefaultPadRegistered(this.applicationName)) {
                                    applicationNameAsFilename = PenHome.getDefaultPad(this.applicationName);
                                    pp = new PadParser(new File(applicationNameAsFilename));
                                    page = PageFactory.create(this, pp, protocolPage, strokeTransactionId, strokePenId, strokeTimeDiff, true);
                                    pages.add(page);
                                } else {
                                    // PageException is not caught by the per-page handler, so one
                                    // unmatched page aborts the whole conversion.
                                    throw new PageException("page address " + protocolPage.getPageAddress().toString() + " could not be matched for application name " + this.applicationName);
                                }
                            }
                        }
                        else {

                            // Any type code other than those handled below aborts the whole
                            // conversion.
                            int type = padParserStorage.getType();
                            switch (type) {

                                case 1: {
                                    // Type 1 resolves every page against the trigger pidget's
                                    // page, not against the page's own address.
                                    addr = reqDec.getTriggerPidgetAddress().getPageAddress();
                                    break;
                                }

                                case 5: {
                                    addr = protocolPage.getPageAddress();
                                    break;
                                }

                                case 2: {
                                    //if this is the first page we've come across, grab the required page number objects and the slice number address.
                                    if (pageNbrToPageMap == null) {
                                        // Created on the first push-data page only.
                                        // pagesIncludingEmpties therefore stays null for other
                                        // storage types, and getPages(false) then falls back to
                                        // the filtered list.
                                        pageNbrToPageMap = new HashMap();
                                        pagesIncludingEmpties = new ArrayList();
                                        baseAddress = getPushDataPageAddress();
                                    }
                                    // Type 2 storage must be PadParserStorageImpl_PoD; any other
                                    // class fails the cast and aborts conversion.
                                    numberOfPages = ((PadParserStorageImpl_PoD) this.padParserStorage).getNumberOfPages();

                                    // baseAddress comes from the push-data property. If that
                                    // property is missing or not an array, this step fails and
                                    // conversion aborts.
                                    Log.trace(this, "PenImpl.convertPages(): " + "push data page address = " + baseAddress.toString());

                                    addr = protocolPage.getPageAddress();
                                    // Page number is the offset from the push-data base. For
                                    // example, base 1000 and page 1003 give page number 3.
                                    // Addresses below the base give negative numbers, which the
                                    // ordering loop below never reads.
                                    int pageNumber = (int) (addr.longValue() - baseAddress.longValue()); // zero based page number
                                    if (highestPageNumber < pageNumber) {
                                        highestPageNumber = pageNumber;
                                    }


                                    Log.trace(this, "PenImpl.convertPages(): " + "adding page. Protocol page address == " + addr.toString() + ", page number == " + pageNumber + ", maxPage == " + highestPageNumber);

                                    page = PageFactory.create(this, padParserStorage, addr, protocolPage, pageNumber, strokeTransactionId, strokePenId, strokeTimeDiff);

                                    // A second page with the same number replaces the first.
                                    pageNbrToPageMap.put(new Integer(pageNumber), page);

                                    // Push-data pages bypass the generic path below. They are
                                    // never placed in undefinedPages and are added in number order
                                    // after the loop.
                                    continue;
                                }
                                default: {
                                    throw new PageException("Unexpected PAD parser type: " + type);
                                }
                            }

                            Log.trace(this, "PenImpl.convertPages(): " + "adding page. Protocol page address == " + addr.toString());

                            page = PageFactory.create(this, padParserStorage, addr, protocolPage, strokeTransactionId, strokePenId, strokeTimeDiff);

                            // Undefined pages are kept apart from pages and are only reachable
                            // through getUndefinedPages().
                            if (page instanceof UndefinedPage) {
                                if (undefinedPages == null) {
                                    undefinedPages = new ArrayList();
                                }
                                undefinedPages.add(page);
                            } else {
                                pages.add(page);
                            }

                        }

                    } catch (PageCreationException pe) {
                        Log.logError("PenImpl.convertPages: " + "PageCreationException caught. Info: " + pe.getInfo());
                        pe.printStackTrace();
                    }
                }
            }

            /* If this is pushdata, we have some book management to perform...: */
            if (pageNbrToPageMap != null) {
                // Pages are added in page-number order, whatever order they arrived in. Gaps are
                // filled with empty pages only in pagesIncludingEmpties. For example, received
                // pages 0 and 2 give pages [0, 2] and pagesIncludingEmpties [0, empty 1, 2].
                long base = baseAddress.longValue();
                for (int i = 0; i <= highestPageNumber; i++) {
                    Page p = (Page) pageNbrToPageMap.get(new Integer(i));
                    if (p != null) {
                        pages.add(p);
                        pagesIncludingEmpties.add(p);
                        Log.trace(this, "PenImpl.convertPages(): " + "adding page nbr " + i);
                    } else {
                        PageAddress a = new PageAddress(i + base);
                        pagesIncludingEmpties.add(PageFactory.createEmptyPage(this.padParserStorage, a, i));
                        Log.trace(this, "PenImpl.convertPages(): " + "adding empty page");
                    }
                }
                // Pads the book up to numberOfPages. With numberOfPages 5 and highest page 2,
                // empty pages 3 and 4 are appended. If numberOfPages is at most highest + 1,
                // nothing is added.
                if (numberOfPages != -1) {
                    // there are more pages in the book which we're interested in
                    for (int i = (highestPageNumber + 1); i < numberOfPages; i++) {
                        PageAddress a = new PageAddress(i + base);
                        pagesIncludingEmpties.add(PageFactory.createEmptyPage(this.padParserStorage, a, i));
                        Log.trace(this, "PenImpl.convertPages(): " + "adding empty page");
                    }
                }
            }

            // Set only after a full pass. If conversion throws, the flag stays false and the next
            // accessor converts again.
            pagesConverted = true;

        } catch (Exception e) {
            throw new PageException("Could not convert pages. Reason : " + e.toString(), e);
        }
    }

    /**
     * Cached once found. The license comes from the constructor or setLicense, or else from the
     * PAD storage for the trigger page. Without storage the result is null and not cached.
     */
    private LicenseData getLicenseData() {

        if (licenseData == null) {

            PageAddress startPage;

            // get licensedata from pad              
            startPage = reqDec.getTriggerPidgetAddress().getPageAddress();
            if (padParserStorage == null) {
                return null;
            }
            licenseData = padParserStorage.getLicenseData(startPage);
        }

        return licenseData;
    }

    private Map getMandatoryProperties(RequestDecoder decoder) {

        Map allProps = decoder.getProperties();
        Map res = new HashMap();

        Iterator i = allProps.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            if (isMandatoryProperty((Short) entry.getKey())) {
                res.put(entry.getKey(), entry.getValue());
            }
        }


        return res;


    }

    /**
     * Flags must lie in 0..31. Every propagating property present in the request is added first.
     * Bits 1, 2, 4 and 8 then add fixed groups, and bit 16 is accepted but adds nothing. For
     * example, flags 5 add owner email, vCard and locale.
     */
    private void getOptionalProps(short propertyFlags, Set returnProperties) throws IllegalValueException, NoSuchPermissionException {

        if (propertyFlags > MAX_PROPERTY_FLAGS || propertyFlags < 0) {
            throw new IllegalValueException("Illegal value of Property Flags: " + propertyFlags);
        }

        Set propsInRequest = reqDec.getProperties().entrySet();
        Iterator itr = propsInRequest.iterator();
        while (itr.hasNext()) {

            Map.Entry entry = (Map.Entry) itr.next();
            Short l = (Short) entry.getKey();
            // if this is a propagating property:
            if (isPropagatingProperty(l)) {
                returnProperties.add(l);
            }
        }

        if ((propertyFlags & 1) != 0) {
            addOptionalProperty(returnProperties, PropertySet.PEN_OWNER_EMAIL);
        }

        if ((propertyFlags & 2) != 0) {
            addOptionalProperty(returnProperties, PropertySet.PEN_SOFTWARE_VERSION);
            addOptionalProperty(returnProperties, PropertySet.PEN_ID);
            addOptionalProperty(returnProperties, PropertySet.MODEM);
            addOptionalProperty(returnProperties, PropertySet.TRANSACTION_DATA);
            addOptionalProperty(returnProperties, PropertySet.PEN_BATTERY_LEVEL);
            addOptionalProperty(returnProperties, PropertySet.PEN_FREE_MEMORY);
        }

        if ((propertyFlags & 4) != 0) {
            addOptionalProperty(returnProperties, PropertySet.PEN_OWNER_VCARD);
            addOptionalProperty(returnProperties, PropertySet.PEN_OWNER_LOCALE);
        }

        if ((propertyFlags & 8) != 0) {
            addOptionalProperty(returnProperties, PropertySet.PEN_OWNER_CELL_PHONE);
        }
    }

    private String getPushDataFormsInstanceId() throws WrongTypeException {

        if (pushDataValue == null) readPushData();

        return pushDataFormsInstanceId;
    }

    private String getServiceName() {
        return this.applicationName;
    }

    /**
     * null stays null. The PLS_SERVICE_NAME sentinel is replaced by the application name, and any
     * other string is passed through unchanged.
     */
    private String getServiceName(String s) {
        String serviceName;
        if (s == null) {
            serviceName = null;
        } else if (s.equals(PLS_SERVICE_NAME)) {
            serviceName = getServiceName();
        } else serviceName = s;

        return serviceName;
    }


    /**
     * Any failure reading the pen id yields 0 instead of an exception.
     */
    private long getStrokePenId() {

        PenData penData = getPenData();


        long id;
        try {
            id = penData.getPenId();
        }
        catch (Exception e) {
            id = 0;
        }
        return id;
    }

    /**
     * -1 means not yet computed. The first value of DAS_DIFF has its first two characters dropped
     * and the rest parsed as hexadecimal; a remainder of "3C" gives 60. Pens that are not
     * pgcOriginated, and any parse failure, give 0.
     */
    private long getStrokeTimeDiff() {

        if (strokeTimeDiff == -1) {
            try {

                if (pgcOriginated) {
                    strokeTimeDiff = Long.parseLong(getProperty(PropertySet.DAS_DIFF.id)[0].substring(2), 16);
                } else strokeTimeDiff = 0;
            }
            catch (Exception e) {
                strokeTimeDiff = 0;
            }
        }

        return strokeTimeDiff;
    }


    /**
     * Any failure reading the transaction id yields 0.
     */
    private long getStrokeTransactionId() {

        PenData penData = getPenData();
        long id;
        try {
            id = penData.getTransactionId();
        }
        catch (Exception e) {
            id = 0;
        }
        return id;
    }

    /**
     * split() copies these ids into every split pen, whatever property list is requested.
     */
    private boolean isMandatoryProperty(short id) {

        if ((id == PropertySet.PEN_ID.getId()) || (id == PropertySet.PEN_SOFTWARE_VERSION.getId()) || (id == PropertySet.DAS_DIFF.getId()) || (id == PropertySet.SYSTEM_TIME.getId()) || (id == 0x0022) || (id == 0x0024)) return true;

        return false;
    }

    /**
     * Accepted as book triggers in addition to Pidget.isBookPidget; see setRequestType.
     */
    private static boolean isPGCBookPidget(short globalId) {
        return ((globalId == 0x0412 || globalId == 0x0422 || globalId == 0x0492 || globalId == 0x04a2 || globalId == 0x019e));
    }

    /**
     * Properties in the personal range and the two result properties are never echoed back
     * automatically. Personal data is returned only when a flag requests it.
     */
    private boolean isPropagatingProperty(short id) {

        if ((id >= Constants.PersonalProperties.FIRST) && (id <= Constants.PersonalProperties.LAST)) return false;
        if ((id != PropertySet.RESULT_AUTHENTICATION.id) && (id != PropertySet.RESULT_CONFIRM.id)) return true;

        return false;
    }

    private boolean isValidPageAddress(String address) {
        try {
            PageAddress pageAddress = new PageAddress(address);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Any failure, including an absent property, leaves pushDataValue null, so the next call tries
     * again. A value that is not an array is kept, and address and forms id then stay null for
     * good.
     */
    private void readPushData() throws WrongTypeException {
        try {
            pushDataValue = reqDec.getPropertyValue(PUSH_DATA_PROPERTY_ID);

            // array value: page address, then forms instance id
            if (pushDataValue.getType() == 8) {
                Value[] array = pushDataValue.arrayValue();
                int lgt = array.length;

                if (lgt > 0) pushDataPageAddress = new PageAddress(array[0].longValue());
                if (lgt > 1) pushDataFormsInstanceId = array[1].unicodeValue();
            }

        }
        catch (Exception e) {
            throw new WrongTypeException("property " + PUSH_DATA_PROPERTY_ID, e);
        }
    }

    /**
     * Callers pass 0 from redirect, 1 from userConfirm and 2 from userAuthenticate. Every failure
     * inside, including the FormatException for a bad address and the IllegalValueException for
     * bad flags, leaves as PenResponseException.
     */
    private void response(int responseType, String[] pageAddresses, short propertyFlags, String message, String target, String serviceNm, boolean isPLS) throws IllegalValueException, PenResponseException, FormatException {

        Log.trace(this, "Entering response");

        try {

            int i = 0;

            // A null address list is sent as an empty array.
            long[] addressArray = new long[pageAddresses != null ? pageAddresses.length : 0];

            for (i = 0; i < addressArray.length; i++) {
                try {
                    addressArray[i] = new PageAddress(pageAddresses[i]).longValue();
                } catch (MalformedPageAddressException e) {
                    throw new FormatException("PenImpl.response(): invalid page address nbr " + i, e);
                }
            }

            PropertyAccess pa = new PropertyAccess((short[]) null, (short[]) null, (short[]) null);
            getOptionalProps(propertyFlags, pa.getOptional());

            String serviceName = getServiceName(serviceNm);

            PenResponseFactory.createAshRedirectResponse(software, reqDec, respEnc, responseType, serviceName, pa, addressArray, -1, message, target);
            writeResponse();


        } catch (Exception e) {
            throw new PenResponseException("Error writing response", e);
        }

        Log.trace(this, "Leaving response");

    }

    /**
     * Builds a matrix with delimSet.size() + 1 rows and one column per page. Row i holds segment i
     * of each page's strokes, in page order. For example, 2 delimiters over 3 pages give a 3 by 3
     * matrix. nPageAddresses must equal the number of pages getPages() yields, which the
     * getLogicalBooks callers ensure by counting the same iteration.
     */
    private Iterator splitBooks(int nPageAddresses, DelimiterSet delimSet) throws PageException {
        if (delimSet.size() == 0)
            return Collections.EMPTY_LIST.iterator();

        final Page[] pagesInOriginalOrder = new Page[nPageAddresses];
        final PenStrokes[][] pensByPad = new PenStrokes[delimSet.size() + 1][nPageAddresses];

        Iterator itr = getPages();
        int pageNbr = 0;
        while (itr.hasNext()) {
            Page page = (Page)itr.next();

            PenStrokes[] split = delimSet.split(page.getPenStrokesAndAttachmentStrokes());

            for (int i = 0 ; i < pensByPad.length ; i++) {
                pensByPad[i][pageNbr] = split[i];
            }

            pagesInOriginalOrder[pageNbr] = page;
            pageNbr++;
        }

        List ret = new ArrayList(pensByPad.length);
        for (int i = 0 ; i < pensByPad.length ; i++) {
            final PenStrokes[] bookStrokes = pensByPad[i];
            // Only the length of pagesInOriginalOrder is used. The elements yielded are stroke
            // segments, not Page objects.
            EmptyPageFilteringIterator epfi = new EmptyPageFilteringIterator(new Iterator() {
                int ix = 0;
                public boolean hasNext() {
                    return ix < pagesInOriginalOrder.length;
                }

                public Object next() {
                    return bookStrokes[ix++];
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }
            });
            // A book is left out when its filtered iterator yields nothing.
            if (epfi.hasNext()) ret.add(epfi);
        }
        return ret.iterator();
    }


    private Short[] toShortArray(short[] s) {

        ArrayList l = new ArrayList();
        for (int i = 0; i < s.length; i++) l.add(new Short(s[i]));

        return (Short[]) l.toArray(new Short[s.length]);
    }

    /**
     * Sends the reply in two layers. The inner protocol response is written after protocolVersion
     * into the application envelope, encrypted when the request was encrypted, and then encoded.
     * The outer stream gets the secure version followed by the envelope. Only the secure HTTP path
     * sets sRes, secureProtocolVersion and the application driver, and every caller returns early
     * for pgcOriginated pens, so only secure requests reach this method.
     */
    private void writeResponse() throws PenResponseException {
        Log.trace(this, "Entering writeResponse");


        try {
            byte[] protocolResponse = respEnc.encode();

            // create smalpresponse here.

            ApplicationResponseEncoder appEncoder = applicationServerProtocolDriver.createApplicationResponseEncoder(applicationRequestDecoder);

            OutputStream os = appEncoder.getPenProtocolOutputStream();

            protocolVersion.write(os);

            os.write(protocolResponse);

            if (useEncryption) appEncoder.encrypt(symmetricKey);

            byte[] finalResponse = appEncoder.encode();


            sRes.setContentType("application/x-milador");
            sRes.setHeader("Pragma", "no-cache");
            sRes.setHeader("Cache-Control", "no-store");
            sRes.setStatus(sRes.SC_OK);

            // The two extra bytes are the secure version written ahead of the envelope. For
            // example, a 300-byte envelope is sent with Content-Length 302. All headers are set
            // here, before getOutputStream and the first write.
            sRes.setContentLength(finalResponse.length + 2);
            sRes.setDateHeader("Expires", 0);

            OutputStream out = sRes.getOutputStream();

            // The output stream is closed after the flush, so only one response can be written per
            // pen.
            secureProtocolVersion.write(out);
            out.write(finalResponse);

            out.flush();
            out.close();

        } catch (Exception e) {
            throw new PenResponseException("", e);
        }

        Log.trace(this, "Leaving writeResponse");
    }

    /**
     * <P>Aborts the current transaction without an extra description message. If the current pen is file-based, nothing will be done.</P>
     *
     * @param  causeOfFailure     The main message. Should not exceed 128 characters, but this won't be checked.
     *
     * @exception  PoDException   if page response could not be created or sent.
     */
    public void abortTransaction(String causeOfFailure) throws PenResponseException {
        abortTransaction(causeOfFailure, null, null);
    }

    /**
     * <P>Aborts the current transaction with an extra description message.</P>
     * <P>If this pen is a file-based pen, nothing will be done.</P>
     *
     * @param  causeOfFailure           The main message. Should not exceed 128 characters, but this won't be checked. If both messages are non-null, it is strongly recommended that <code>causeOfFailure</code> should be a summary of <code>descOfFailure</code>.
     * @param  descOfFailure            The description. Check the supported characters for ASH150. Should not exceed 1024 characters, but this won't be checked.
     *
     * @exception  PoDException         if page response could not be created or sent.
     */
    public void abortTransaction(String causeOfFailure, String descOfFailure) throws PenResponseException {

        abortTransaction(causeOfFailure, descOfFailure, null);
    }


    /**
     *
     * @param causeOfFailure
     * @param descOfFailure
     * @param myServiceName
     * @throws PenResponseException
     */
    public void abortTransaction(String causeOfFailure, String descOfFailure, String myServiceName) throws PenResponseException {

        // File-based pens return without writing anything.
        if (pgcOriginated) return;

        String myServiceNm = getServiceName(myServiceName);

        try {

            PenResponseFactory.createAshAbortResponse(software, respEnc, reqDec, myServiceNm, causeOfFailure, descOfFailure);
            writeResponse();
        } catch (Exception e) {
            throw new PenResponseException("PenImpl.abortTransaction()", e);
        }
    }

    public boolean canPersistOnCommit() {
        return getLicenseData() != null ? getLicenseData().getPersist() : false;
    }

    /**
     * <P>Commits the transaction with extra information about the reason for the commit.</P>
     * <P>If the current pen is file-based, nothing will be done.</P>
     *
     * @param  result              The main message. Should not exceed 128 characters, but this won't be checked.
     * @param  message             The description. Check the supported characters for ASH150. Should not exceed 1024 characters, but this won't be checked.
     * @param  serviceName         Specifies which service that should handle the commit.
     * @param  persistStrokes      If true, strokes received from this server is persisted. Use canPersist() to check if this action is allowed.
     *
     * @exception  PoDException    if page response could not be created or sent.
     * @throws PenResponseException
     */
    public void commitTransaction(String result, String message, String serviceName, boolean persistStrokes) throws PenResponseException {
        // File-based pens return without writing anything.
        if (pgcOriginated) return;
        String myServiceName = getServiceName(serviceName);
        long[] pagesToBePersisted = null;


        try {

            // make sure developer have defined stuff in license file if he try to persist strokes
            if (persistStrokes) {

                ArrayList persistPageList = new ArrayList();

                // Pages passed to persistPage take precedence. Otherwise, when the license allows
                // persisting, the license key is used as the single page. An empty list sends
                // null.
                if (persistPages != null) {
                    persistPageList.addAll(persistPages);

                } else if (canPersistOnCommit()) {
                    // use defaultvalues.
                    LicenseData lic = getLicenseData();
                    if (lic != null) persistPageList.add(new Long(lic.getKeyAsLong()));
                }

                // (persistPageList is ArrayList<Long>)
                if (persistPageList.isEmpty() == false) {
                    pagesToBePersisted = new long[persistPageList.size()];
                    for (int i = 0; i < pagesToBePersisted.length; i++) {
                        pagesToBePersisted[i] = ((Long) persistPageList.get(i)).longValue();
                    }
                }
            }

            PenResponseFactory.createAshCommitResponse(software, respEnc, reqDec, myServiceName, pagesToBePersisted, result, message);
            writeResponse();
        } catch (Exception e) {
            throw new PenResponseException("PenImpl.commitTransaction()", e);
        }
    }

    /**
     * Commits the transaction with extra information about the reason for the commit.
     * If this a is file-based pen, nothing will be done.
     *
     * @param  result              The main result message. Should not exceed 128 characters.
     * @param  message             The description. Check the supported characters for ASH150. Should not exceed 1024 characters, but this won't be checked.
     * @param  persistStrokes      If true, strokes received from the previous server is persisted. Will only take effect if allowed in the License file.
     *
     * @exception  PoDException    if page response could not be created or sent.
     */
    public void commitTransaction(String result, String message, boolean persistStrokes) throws PenResponseException {

        // The sentinel makes the commit use the application name as service name.
        commitTransaction(result, message, PLS_SERVICE_NAME, persistStrokes);
    }

    /**
     * Commits the transaction with extra information about the reason for the commit.
     * If this a is file-based pen, nothing will be done.
     *
     * @param  arg                 The description. Check the supported characters for ASH150. Should not exceed 1024 characters, but this won't be checked.
     * @param  persistStrokes      If true, strokes received from the previous server is persisted. Will only take effect if allowed in the License file.
     *
     * @exception  PoDException    if page response could not be created or sent.
     */
    public void commitTransaction(String arg, boolean persistStrokes) throws PenResponseException {

        // A null service name stays null here and is not replaced by the application name.
        commitTransaction(arg, null, null, persistStrokes);

    }

    /**
     * As <code>getLogicalBooks(new int[]{0x0509})</code>.
     *
     * @return     Access to pens that each represents a logical book.
     *
     * @exception  PoDException  if page response could not be created or sent.
     */
    public Iterator getLogicalBooks() throws PageException, PageAreaException {
        return getLogicalBooks(new int[]{0x0509});
    }

    /**
     * The <i>logical books</i> are produced in by splitting the current Pen into N pens each such that each such book consists of pages (or part of pages) between
     * strokes of type "delimiter.pident". Here, delimiter can be any pidget allowed as an argument to <code>getLogicalBooks(int[] delimiters)</code>. See also <code>getLogicalBooks(String fid)</code> and
     * <code>getLogicalBooks(int pident)</code>. If there are no delimiters, an empty iterator is returned.
     *
     * @return                   Access to pens that each represents a logical book.
     *
     * @param  delimiter         Strokes in the <i>delimiter</i> Pidget starts a new logical Book.
     *
     * @exception  PoDException  if page response could not be created or sent.
     * @throws IllegalValueException
     */
    public Iterator getLogicalBooks(int delimiter) throws PageException, PageAreaException, IllegalValueException {

        // Pages are counted and registered in the same getPages() order that splitBooks walks
        // again, which keeps the matrix columns aligned.
        DelimiterSet delimSet = new DelimiterSet();
        Iterator itr = getPages();
        int nbrOfPages = 0;

        while (itr.hasNext()) {
            Page page = (Page) itr.next();
            nbrOfPages++;

            delimSet.add(page, delimiter);
        }

        return splitBooks(nbrOfPages, delimSet);
    }

    /**
     * Uses the FormID to distinguish the delimiters.
     * <p/>
     * See also <code>getLogicalBooks(int pident)</code> and <code>getLogicalBooks(int[] delimiters)</code>.
     * <p/>
     * If there are no delimiters, an empty iterator is returned.
     *
     * @param  delimiter         Strokes in Pidgets with this FormID starts a new logical Book.
     * @return                   Access to pens that each represents a logical book.
     *
     * @exception  PoDException  if page response could not be created or sent.
     * @throws PageException
     * @throws NoSuchAreaException
     * @throws PageAreaException
     */
    public Iterator getLogicalBooks(String delimiter) throws PageException, PageAreaException, NoSuchAreaException {
        DelimiterSet delimSet = new DelimiterSet();
        Iterator itr = getPages();
        int nbrOfPages = 0;

        while (itr.hasNext()) {
            Page page = (Page) itr.next();
            nbrOfPages++;

            delimSet.add(page, delimiter);
        }

        return splitBooks(nbrOfPages, delimSet);
    }

    /**
     * The <i>logical books</i> are produced in by splitting the current Pen into N pens each such that each such book consists of pages (or part of pages) between
     * strokes of the Pidgets that are delimiters by <code>delimiters</code>. If there are no delimiters, an empty iterator is returned.
     *
     * @return                   Access to pens that each represents a logical book.
     *
     * @param  delimiters        All Pidgets in this list are delimiters, i.e., start a new logical Book.
     *
     * @exception  PoDException  if page response could not be created or sent.
     * @throws PageException
     * @throws PageAreaException
     */
    public Iterator getLogicalBooks(int[] delimiters) throws PageException, PageAreaException {
        DelimiterSet delimSet = new DelimiterSet();
        Iterator itr = getPages();
        int nbrOfPages = 0;

        while (itr.hasNext()) {
            Page page = (Page) itr.next();
            nbrOfPages++;

            delimSet.add(page, delimiters);
        }

        return splitBooks(nbrOfPages, delimSet);
    }

    /**
     * Access to the Pidget ID (Pidget and Pident) of the Magic Pidget that triggered the current <code>Pen</code> object creation.
     *
     * @return  The id of the Magic Pidget that triggered the current <code>Pen</code> object creation.
     */
    public short getMagicBoxId() {

        return reqDec.getTriggerPidgetAddress().getPidgetId();


    }

    /**
     * Access to the Page in which the Magic Pidget that triggered the current <code>Pen</code> object creation was found.
     *
     * @return  The Page in which the Magic Pidget that triggered the current <code>Pen</code> object creation was found.
     */
    public String getMagicBoxPage() {
        // Returns an empty string when the trigger address is missing or cannot be read.
        String magicPage = "";
        try {
            magicPage = reqDec.getTriggerPidgetAddress().getPageAddress().toString();
        } catch (Exception e) {
        }

        return magicPage;
    }

    /**
     * Access to the underlying <code>Page</code> object that corresponds to the page address <code>pageAddress</code>.
     *
     * @param  pageAddress       The address of the Page a <code>Page</code> object is constructed from.
     *
     * @return                   <code>Page</code> object created from <code>pageAddress</code>. (Never null).
     *
     * @exception  PoDException  if page response could not be created or sent or if <code>pageAddress</code> is not valid.
     * @throws PageException
     * @throws NoSuchPageException
     * @throws FormatException
     * @throws IllegalValueException
     */
    public Page getPage(String pageAddress) throws PageException, NoSuchPageException, FormatException, IllegalValueException {
        try {
            if (pagesConverted == false)
                convertPages();

            Iterator i = this.getPages();

            PageAddress comp = new PageAddress(pageAddress);

            while (i.hasNext()) {
                Page currentPage = (Page) i.next();
                Log.trace(this, "Page Address == " + currentPage.getPageAddress().toString());

                Log.trace(this, "Comp Address == " + comp.toString());

                // The argument is parsed and re-rendered, so the match is against PageAddress's
                // string form. Only the filtered pages are searched, and the first match wins.
                if (currentPage.getPageAddress().equals(comp.toString())) {
                    return currentPage;
                }
            }

            throw new NoSuchPageException(pageAddress);


        } catch (MalformedPageAddressException e) {
            throw new FormatException("Malformed Page Address " + pageAddress);
        }

    }

    /**
     * Returns an iterator that iterates over all pages in the <code>Pen</code> object in its read-only state (i.e., <code>Pen</code> objects created from a stream or file.)
     *
     * @return    an iterator that iterates over the page addresses of all pages.
     */
    public Iterator getPageAddresses() {

        // Read from the raw request, so this includes pages that convertPages would drop or file
        // as undefined. Style pages are excluded.
        ArrayList pageAddresses = new ArrayList();
        Iterator itr = reqDec.getPages();
        while (itr.hasNext()) {

            ProtocolPage page = (ProtocolPage) itr.next();

            if (page.getPageAddress().getSegment() != Styles.STYLE_SEGMENT)
            {
                pageAddresses.add(((ProtocolPage) page).getPageAddress().toString());
            }
        }

        return pageAddresses.iterator();
    }

    /**
     * Returns an iterator that iterates over all pages in the <code>Pen</code> object. The elements of the contained in the Iterator are the <code>Page</code> objects constructed from their addresses.
     *
     * @return    an <code>Iterator</code> that iterates over all pages in the Pen.
     * @throws PageException
     */
    public Iterator getPages() throws PageException {
        return getPages(true);
    }

    /**
     * Returns an iterator that iterates over all pages in the <code>Pen</code> object. The elements of the contained in the Iterator are the <code>Page</code> objects constructed from their addresses.
     *
     * This is the same as getPageAddresses but wihtin context of Page.
     *
     * @return    an <code>Iterator</code> that iterates over all pages in the Pen.
     * @throws PageException
     */
    public Iterator getPages(boolean filterEmpties) throws PageException {

        // The unfiltered view exists only for push-data books. Otherwise the filtered list is
        // returned even when filterEmpties is false.
        if (pagesConverted == false) convertPages();

        if (!filterEmpties && (pagesIncludingEmpties != null)) {
            return pagesIncludingEmpties.iterator();
        }

        return new EmptyPageFilteringIterator(pages.iterator());
    }

    public PenCapabilities getPenCapabilities() throws APIException {
        if (penCapabilities == null) {
            // File-based pens always get empty capabilities.
            penCapabilities = (isFileBased() ? new EmptyPenCapabilitiesImpl() : new PenCapabilitiesImpl(reqDec));
        }

        return penCapabilities;
    }

    /**
     * Extracts the PenData object associated with this <code>Pen</code> object.
     *
     * @return    the PenData object associated with this Pen.
     */
    public PenData getPenData() {
        if (penData == null) {
            penData = new PenDataImpl(reqDec);
        }
        return penData;
    }

    /**
     * Extracts the <code>PenOwnerData</code> object associated with this <code>Pen</code> object.
     *
     * @return    the <code>PenOwnerData</code> object.
     */
    public PenOwnerData getPenOwnerData() {
        if (penOwnerData == null) {
            penOwnerData = new PenOwnerDataImpl(reqDec);
        }
        return penOwnerData;
    }

    /**
     * Extracts the strings contained in a "special property" field. Array properties give one string per element,
     * all other properties give a single string.
     *
     * @param  id                       Id of the property.
     *
     * @return                          Array of Strings.
     *
     * @exception  NoSuchPropertyException  if the property cannot be found in the Pen object.
     */
    public String[] getProperty(short id) throws NoSuchPropertyException {
        // Types 8 and 9 yield one string per element. Any failure, including a wrong type, is
        // reported as NoSuchPropertyException without the cause.
        try {
            Value v = reqDec.getPropertyValue(id);
            int valueType = v.getType();

            switch (valueType) {
                case 8:
                case 9: {
                    Value[] arr = v.arrayValue();
                    String[] sfoArr = new String[arr.length];
                    for (int i = 0; i < v.arrayValue().length; i++) {
                        sfoArr[i] = arr[i].toString();
                    }

                    return sfoArr;
                }
                default: {
                    return new String[]{v.toString()};
                }
            }

        }
        catch (Exception e) {
            throw new NoSuchPropertyException("No such property: " + id);
        }
    }

    /**
     * Extracts the property id's and associated types of all "special property" fields associated with this <code>Pen</code> object.
     *
     * @return    an Iterator that iterates over the property id's of all property objects associated with the current Pen object.
     */
    public Iterator getPropertyIds() {

        // A snapshot list, so remove() on the returned iterator cannot change the decoder's
        // properties.
        ArrayList propertyIds = new ArrayList();

        Set props = reqDec.getProperties().keySet();
        Iterator itr = props.iterator();

        while (itr.hasNext()) {
            propertyIds.add(itr.next());
        }
        return propertyIds.iterator();
    }

    /**
     * Extracts the current protocol version of this <code>Pen</code> object.
     *
     * @return    the current protocol version of this <code>Pen</code> object.
     */
    public String getProtocolVersion() {
        return protocolVersion.toString();
    }

    /**
     * null when the push-data value is not an array or has no elements.
     */
    protected PageAddress getPushDataPageAddress() throws WrongTypeException {

        if (pushDataValue == null) readPushData();

        return pushDataPageAddress;
    }

    StyleMap getStyleMap() throws PageException {

        if (pagesConverted == false) convertPages();
        return styleMap;
    }

    public byte[] getTicketId() {
        return ticketId;
    }

    public Iterator getUndefinedPages() throws PageException {

        if (pagesConverted == false) convertPages();

        if (undefinedPages == null) return Collections.EMPTY_LIST.iterator();

        return undefinedPages.iterator();
    }

    public boolean hasApplicationName() {
        return applicationName != null && applicationName.length() != 0;
    }

    public boolean hasPenOwnerData() {
        return !getPenOwnerData().isEmpty();
    }

    /**
     * Checks if a particular property is available in the current <code>Pen</code> object.
     *
     * @param  id  id of the property to be searched for.
     *
     * @return     <code>true</code> if the property specified is available, <code>false</code> otherwise.
     */
    public boolean hasProperty(short id) {

        String value = "";

        try {
            value = reqDec.getPropertyValue(id).toString();

        } catch (Exception e) {
        }

        return (value != "");
    }

    /**
     * Returns true if this pen has a standardized service license.
     */
    public boolean hasStandardizedServiceLicense() {
        return hasStandardizedServiceLicense;
    }

    boolean hasStyleMap() throws PageException {

        if (pagesConverted == false) convertPages();
        return styleMap != null;
    }

    public boolean hasTicket() {
        return ticketId != null;

    }

    public boolean hasUndefinedPages() {

        // A conversion failure is reported as false.
        if (pagesConverted == false)
            try {
                convertPages();
            } catch (Exception e) {
                return false;
            }
        return undefinedPages != null;
    }

    public boolean isAuthenticated() {

        setRequestType();

        return isAuthenticated;
    }

    public boolean isAuthenticationRequest() {
        setRequestType();
        return isAuthenticationRequest;
    }

    public boolean isBookRequest() {

        setRequestType();

        return isBookRequest;
    }

    public boolean isConfirmationRequest() {
        setRequestType();
        return isConfirmationRequest;
    }

    public boolean isConfirmed() {

        setRequestType();

        return isConfirmed;
    }

    public boolean isEmptyRequest() {

        setRequestType();

        return isEmptyRequest;
    }

    public boolean isEncrypted() {
        return useEncryption;
    }


    /**
     * Tells whether or not this pen is file based.
     * @return True if pen is file based, else false.
     */
    public boolean isFileBased() {

        // True for stream-built pens, plain HTTP requests and split pens, and false only for
        // secure HTTP requests.
        return pgcOriginated;
    }

    public boolean isPGCRequest() {
        return pgcOriginated;
    }

    public void persistPage(String pageAddress) throws FormatException {

        // Addresses are stored as longs in call order, and duplicates are kept.
        if (this.persistPages == null) this.persistPages = new ArrayList();

        try {
            PageAddress pa = new PageAddress(pageAddress);

            // (persistPages is ArrayList<Long>)
            this.persistPages.add(new Long(pa.longValue()));
        } catch (MalformedPageAddressException e) {
            throw new FormatException("Bad page address format: " + pageAddress);
        }
    }

    public void redirect(String[] pageAddresses, short propertyFlags, String target) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;
        response(0, pageAddresses, propertyFlags, "", target, PLS_SERVICE_NAME, true);
    }

    public void redirect(String[] pageAddresses, short propertyFlags, String target, String myServiceName) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;
        response(0, pageAddresses, propertyFlags, "", target, myServiceName, true);
    }

    public void redirect(String[] pageAddresses, short propertyFlags, String target, String myServiceName, boolean isPLS) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;
        response(0, pageAddresses, propertyFlags, "", target, myServiceName, isPLS);
    }

    public void redirect(String[] pageAddresses, short propertyFlags, String target, boolean isPLS) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;
        response(0, pageAddresses, propertyFlags, "", target, PLS_SERVICE_NAME, isPLS);

    }

    /**
     * The name can be assigned only once, including a name given to the constructor. A registered
     * storage replaces padParserStorage. Otherwise the name must belong to a registered PAD or
     * default pad, and convertPages then uses the file lookup when storage is null.
     */
    public void setApplicationName(String applicationName) throws NotAllowedException, IllegalValueException {
        if (applicationName == null || applicationName.length() == 0) {
            throw new NotAllowedException("The application name must be a String of length > 0");
        }

        if (this.applicationName != null) {
            throw new NotAllowedException("You are not allowed to call this method for an object to which an applicationName has already been assigned");
        }
        if (PenHome.padMapHasApplication(applicationName)) {
            this.padParserStorage = (PadParserStorage) PenHome.padMapGet(applicationName);
        } else if (!PenHome.isPadRegistered(applicationName) && !PenHome.isDefaultPadRegistered(applicationName)) {
            throw new IllegalValueException("No registered PAD file with application name " + applicationName);
        }
        this.applicationName = applicationName;
    }

    /**
     * Replaces the license without changing hasStandardizedServiceLicense.
     */
    void setLicense(PadLicense license) {
        this.licenseData = new LicenseDataImpl(license);
    }

    /**
     * Runs once. The flag is cleared before the work, so if reading the trigger pidget throws,
     * later calls return the defaults.
     */
    void setRequestType() {
        Log.trace(this, "Entering setRequestType");

        if (requestTypeUnknown) {
            requestTypeUnknown = false;

            short triggerPidget = this.reqDec.getTriggerPidgetAddress().getPidgetId();

            try {
                // The presence of the property marks an authentication request. If booleanValue
                // then throws, isAuthenticationRequest stays true while isAuthenticated stays
                // false.
                Value v = reqDec.getPropertyValue(PropertySet.RESULT_AUTHENTICATION.id);
                isAuthenticationRequest = true;
                isAuthenticated = v.booleanValue();
            } catch (UnknownFieldException e) {
                //do nothing
            } catch (com.milador.infra.core.protocol.WrongTypeException e) {
                //do nothing
            }

            try {
                // Same rule for confirmation: presence marks the request, and its boolean gives
                // the result.
                Value v = reqDec.getPropertyValue(PropertySet.RESULT_CONFIRM.id);
                isConfirmationRequest = true;
                isConfirmed = v.booleanValue();
            } catch (UnknownFieldException e) {
                //do nothing
            } catch (com.milador.infra.core.protocol.WrongTypeException e) {
                //do nothing
            }

            Iterator page_itr;
            page_itr = reqDec.getPages();

            // Style pages count, so a request with only style pages is not empty.
            if (page_itr.hasNext() == false) // do we have any pages in the pen?
                isEmptyRequest = true;
            else
                isEmptyRequest = false;


            // Either book-pidget check makes this a book request.
            if (Pidget.isBookPidget(triggerPidget)) {

                isBookRequest = true;
            } else {
                if (PenImpl.isPGCBookPidget(triggerPidget)) {
                    isBookRequest = true;

                } else isBookRequest = false;
            }
        }
    }

    /*
     * REQUEST FUNCTIONS   
     */
    public Iterator split() {
        // Any failure yields an empty iterator.
        try {
            return split((String[]) null, null);
        } catch (Exception e) {
            return Collections.EMPTY_LIST.iterator();
        }
    }

    public Iterator split(String[] pageAddresses) throws IllegalValueException {
        return split(pageAddresses, null);

    }

    /**
     * One split pen per base address, or per non-style page address when none are given. A split
     * takes every page equal to or inside its base, so overlapping bases share pages. Only splits
     * with pages get the style pages and properties.
     */
    public Iterator split(String[] pageAddresses, short[] properties) throws IllegalValueException {
        try {


            // only put non-style pages in map.
            HashMap pages = new HashMap();
            HashMap stylePages = new HashMap();

            Iterator pageItr = reqDec.getPages();
            while (pageItr.hasNext()) {

                ProtocolPage page = (ProtocolPage) pageItr.next();

                if (page.getPageAddress().getSegment() == Styles.STYLE_SEGMENT) {
                    stylePages.put(page.getPageAddress().toString(), page);
                } else {
                    pages.put(page.getPageAddress().toString(), page);
                }
            }
            reqDec.getProperties();

            Iterator addrItr;

            if (pageAddresses == null) {
                addrItr = getPageAddresses();
            } else addrItr = Arrays.asList(pageAddresses).iterator();

            ArrayList l = new ArrayList();

            while (addrItr.hasNext()) {

                PageAddress baseaddr = new PageAddress((String) addrItr.next());

                SplitPenDataImpl splitpen = new SplitPenDataImpl(protocolVersion);

                // add pages with baseaddress
                Iterator itr = pages.values().iterator();
                while (itr.hasNext()) {
                    ProtocolPage p = (ProtocolPage) itr.next();
                    PageAddress addr = p.getPageAddress();

                    if ((baseaddr.equals(addr)) || (baseaddr.isSupersetOf(addr))) splitpen.addPage(p);

                }
                // if there are some pages in the splitted pen
                if (splitpen.hasPages()) {
                    // add stylesheet too 
                    Iterator itr2 = stylePages.values().iterator();
                    while (itr2.hasNext()) {
                        ProtocolPage p = (ProtocolPage) itr2.next();
                        splitpen.addPage(p);
                    }

                    // Add all properties
                    if (properties == null) {
                        // With no list every property is copied. Otherwise the mandatory ones are
                        // copied first, then each listed id that can be read.
                        splitpen.addProperties(reqDec.getProperties());
                    } else {
                        // add mandatory properties
                        splitpen.addProperties(getMandatoryProperties(reqDec));
                        Iterator propItr;
                        if (properties == null) {
                            propItr = getPropertyIds();
                        } else propItr = Arrays.asList(toShortArray(properties)).iterator();

                        // add optional properties
                        while (propItr.hasNext()) {

                            short s = ((Short) propItr.next()).shortValue();


                            try {
                                // Mandatory ids are already present. A listed id that cannot be
                                // read is logged and skipped.
                                if (isMandatoryProperty(s) == false) splitpen.addProperty(s, reqDec.getPropertyValue(s));
                            }
                            catch (Exception e) {
                                Log.logError("com.milador.api.core,PenImpl.split():" + " could not add property " + s + ". Exception " + e + " caught");
                            }
                        }
                    }

                    // The trigger is copied so getMagicBoxId and setRequestType work on the split
                    // pen.
                    splitpen.setTriggerPidgetAddress(reqDec.getTriggerPidgetAddress());

                    // The split pen is file-based and has no application name or storage, so its
                    // response methods do nothing.
                    l.add(new PenImpl(splitpen));
                }

            }

            return l.iterator();
        }
        catch (MalformedPageAddressException e) {
            throw new IllegalValueException("Illegal page address. detail :" + e, e);
        }

    }

    /**
     * Any failure yields an empty iterator.
     */
    public Iterator split(short[] optionalProperties) {
        try {
            return split((String[]) null, optionalProperties);
        } catch (Exception e) {
            return Collections.EMPTY_LIST.iterator();
        }
    }

    public void userAuthenticate(String[] pages, short requestProperties, String url, String serviceName, boolean isPLS) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;

        response(2, pages, requestProperties, "", url, serviceName, isPLS);
    }

    public void userAuthenticate(String[] pages, short requestProperties, String url, String serviceName) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;

        response(2, pages, requestProperties, "", url, serviceName, true);
    }

    public void userAuthenticate(String[] pages, short requestProperties, String url, boolean isPLS) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;

        response(2, pages, requestProperties, "", url, PLS_SERVICE_NAME, isPLS);
    }

    public void userAuthenticate(String[] pages, short requestProperties, String url) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;

        response(2, pages, requestProperties, "", url, PLS_SERVICE_NAME, true);
    }

    public void userConfirm(String[] pages, short requestProperties, String confirmMessage, String url, String serviceName, boolean isPLS) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;

        response(1, pages, requestProperties, confirmMessage, url, serviceName, isPLS);
    }

    public void userConfirm(String[] pages, short requestProperties, String confirmMessage, String url, String serviceName) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;

        response(1, pages, requestProperties, confirmMessage, url, serviceName, true);
    }

    public void userConfirm(String[] pages, short requestProperties, String confirmMessage, String url, boolean isPLS) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;

        response(1, pages, requestProperties, confirmMessage, url, PLS_SERVICE_NAME, isPLS);
    }

    public void userConfirm(String[] pages, short requestProperties, String confirmMessage, String url) throws IllegalValueException, PenResponseException, FormatException {
        if (pgcOriginated) return;

        response(1, pages, requestProperties, confirmMessage, url, PLS_SERVICE_NAME, true);
    }

    /**
     * Writes this pen as a PoP request to an output stream and closes the stream.
     *
     * @param  os           The output stream to write to.
     *
     * @exception  IOException  if error during write.
     */
    public void write(OutputStream os) throws IOException {

        // Non-split pens write penProtocolBuffer as kept by the constructor. For secure requests
        // that is the inner protocol at the outer body length. The stream is always closed
        // afterwards.
        if (!splitPen)
            os.write(penProtocolBuffer);
        else {
            byte[] array = ((SplitPenDataImpl) this.reqDec).encode();
            os.write(array);
        }

        os.close();
    }

}
