/*
 * Builds the instruction sequences that answer pen lookup, update, feedback, redirect, commit,
 * abort and activation requests, appending each instruction to a caller-supplied ResponseEncoder
 * in the order it is added. Public create methods check URL and text lengths, resolve the logical
 * page mode, then call private helpers in a fixed order. For lookups that order is debug program,
 * transaction start, pending property updates, property grants and additions, page grants and
 * additions, and finally the application request. The page helpers share a budget of
 * MAX_PAGES_GRANT entries: each caller subtracts the entries it has already emitted and passes the
 * remainder on. Two static fields, STYLO_SEGMENT and MAX_SERVICE_NAME, are filled once by the
 * static initializer and read by many helpers.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Property;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.infra.core.protocol.protocol_1_0.ValueFormat;
import com.milador.patterncore.InvalidPageAddressException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Pidget;
import com.milador.util.MiladorException;
import com.milador.util.Log;
import com.milador.util.Settings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds responses (including PLS responses) to PenSoftware-enabled clients.
 * Property values, except the start properties, are wrapped as Binary values.
 */
public class PenResponseFactory {
    /**
     * Feedback codes a caller passes to createPlsFeedbackResponse, which maps each to a message id
     * and an optional "PLS-nn" text. The numeric values are not in declaration order (NO_CSSP is
     * 9, MASTER_RESET_PLEASE is 11), so code must use the constants and never rely on position.
     */
    public static interface FeedbackType {
        public static final int PEN_NOT_FOUND = 0;

        public static final int PEN_INACTIVE = 1;

        public static final int PEN_AUTHENTICATION_FAILED = 2;

        public static final int NO_CSSP = 9;

        public static final int PEN_USER_LOCKED = 3;

        public static final int PEN_ADMIN_LOCKED = 4;

        public static final int SERVICE_NOT_FOUND = 5;

        public static final int SERVICE_INACTIVE = 6;

        public static final int SERVICE_LOCKED = 7;

        public static final int NO_SERVICE_ACCESS = 8;

        public static final int PATTERN_LOCKED = 10;

        public static final int PEN_UPDATED = 12;

        public static final int EPLS_PEN = 13;

        public static final int MASTER_RESET_PLEASE = 11;

        public static final int GENERAL_ERROR = 14;
    }

    /**
     * Selects the branch in createAshRedirectResponse: CONFIRM and AUTHENTICATE each add an extra
     * pen instruction and a mandatory result property, and NORMAL_REDIRECT adds nothing. Any other
     * value is rejected with BadParameterException.
     */
    public static interface AshRedirectType {
        public static final int NORMAL_REDIRECT = 0;

        public static final int CONFIRM = 1;

        public static final int AUTHENTICATE = 2;
    }

    /**
     * Logical page modes accepted by the page-adding helpers. calculateMinTime turns 0 to 3 into
     * the min-time value sent with addPageData1. FROM_URL is never sent itself; it tells the
     * create methods to read the mode from the "lpm=" URL parameter or fall back to a default.
     */
    public static interface LogicalPages {
        public static final int ONE_LOGICAL_PAGE = 0;

        public static final int ALL_PAGES = 1;

        public static final int ALL_PERSISTED_PAGES = 2;

        /**
         * Maps to MIN_TIME_ARCHIVE_BOOK (-1) in calculateMinTime rather than to its own value 3.
         */
        public static final int ALL_SINCE_LAST_COMMIT = 3;

        public static final int FROM_URL = -1;
    }

    /**
     * Settings key whose value is the path of the XML file that addDebugProgram reads penprogram
     * elements from.
     */
    private static final String DEBUG_PROGRAM_FILE_SETTING = "pls/PLS_PROGRAMS";

    private static final String URL_PARAM_SEPARATOR = "&";

    /**
     * URL parameter whose value, up to the next '&', selects the penprogram element id in
     * addDebugProgram.
     */
    private static final String DEBUG_PROGRAM_URL_PARAM = "pgm";

    private static final String URL_QUERY_SEPARATOR = "?";

    /**
     * URL parameter carrying a one-digit logical page mode, read by
     * calculateLogicalPageModeFromUrl and removed by stripUrl.
     */
    private static final String MIN_TIME_URL_PARAM = "lpm";

    /**
     * Min-time value sent for ALL_SINCE_LAST_COMMIT and for book pidgets of type 2, service 5 in
     * normalAddPages.
     */
    private static final int MIN_TIME_ARCHIVE_BOOK = -1;

    private static final int LPM_TIME_DEFAULT_NBSS = 0;

    /**
     * Charset for every byte-length check in testString, so the limits count UTF-8 bytes, not
     * characters.
     */
    private static final String PEN_UNICODE_ENCODING = "UTF-8";

    private static final int MAX_URL = 99;

    private static final int MAX_TEXT = 128;

    /**
     * Upper bound on readable properties in grantProperties, checked before the ones already
     * granted at start are removed.
     */
    private static final int MAX_PROPERTY_GRANT = 32;

    /**
     * Total number of page entries a lookup may grant or add. Callers pass this minus the entries
     * they have already emitted, e.g. 16 - 2 = 14 after the STYLO_SEGMENT grant and the main page
     * grant.
     */
    private static final int MAX_PAGES_GRANT = 16;

    /**
     * Upper bound on mandatory plus optional properties combined in addProperties.
     */
    private static final int MAX_PROPERTY_ADD = 32;

    /**
     * Default logical page mode for PoD lookups when the URL has no "lpm=" parameter; 2 equals
     * LogicalPages.ALL_PERSISTED_PAGES.
     */
    private static final int LPM_DEFAULT_NBOS = 2;

    static {
        // Runs before the field declarations below. Because those declarations carry no
        // initializer, the values set here are kept; adding "= 0" to them would overwrite these
        // values. If either step throws, the trace is printed and the affected field keeps its
        // default of 0.
        try {
            // The page address parsed from the "0.*.*.*" pattern, stored as a long. It is the
            // first grant and the last add entry of every lookup and the fixed entry of every
            // redirect.
            STYLO_SEGMENT = new PageAddress("0.*.*.*").longValue();
            // The service-name byte limit comes from the first parameter descriptor of the
            // setServiceName instruction, so setServiceName trims to whatever that instruction
            // definition allows.
            MAX_SERVICE_NAME = InstructionSet.setServiceName
                    .getParameterDescriptors()[0].getMaxBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long STYLO_SEGMENT;

    private static int MAX_SERVICE_NAME;

    /**
     * Returns an address with the same segment, shelf and book but -1 in the last component. It is
     * used where a whole book is granted or added instead of single pages. Throws
     * InvalidPageAddressException when the address cannot be rebuilt.
     */
    private static long getBook(long pageAddress)
            throws InvalidPageAddressException {
        PageAddress address = new PageAddress(pageAddress);
        return new PageAddress(address.getSegment(), address.getShelf(),
                address.getBook(), -1).longValue();
    }

    /**
     * The START_LOCAL and START_INTERNET properties keep their native value type; every other
     * property id is wrapped.
     */
    private static boolean shouldWrapAsBinary(short id) {
        return (id != PropertySet.START_LOCAL.id && id != PropertySet.START_INTERNET.id);
    }

    /**
     * Serializes the value with the protocol ValueFormat encoder into a byte array and returns it
     * as one Binary value, so the pen receives the encoded bytes whatever the property type. The
     * two start properties are returned unchanged. Package visibility lets other classes in the
     * package wrap values the same way.
     */
    static Value wrapAsBinary(short id, Value value) throws IOException,
            BadDataFormatException, WrongTypeException {
        if (!shouldWrapAsBinary(id))
            return value;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ValueFormat.encode(new DataOutputStream(out), value);
        return ValueFactory.createBinary(out.toByteArray());
    }

    /**
     * True for a non-null, non-empty string; used to skip service-name instructions when no name
     * is given.
     */
    private static boolean anyServiceName(String serviceName) {
        return (serviceName != null && serviceName.length() > 0);
    }

    private static boolean anyUrl(String url) {
        return (url != null && url.length() > 0);
    }

    /**
     * True for a non-null array with at least one address; the page helpers return early or count
     * zero extras otherwise.
     */
    private static boolean anyPagesAddresses(long[] pagesAddresses) {
        return (pagesAddresses != null && pagesAddresses.length > 0);
    }

    /**
     * Removes "lpm=" and the one character after it, then tidies the separators. Example:
     * "h?lpm=2&a=b" gives urlNew "h?" and urlNew2 "&a=b"; because urlNew ends in "?", the leading
     * "&" is dropped, giving "h?a=b". For "h?a=1&lpm=2" the trailing "&" is cut and the result is
     * "h?a=1". Only one value character is removed, so "lpm=12" leaves "2" behind.
     */
    private static String stripUrl(String url) {
        if (anyUrl(url)) {
            int start = url.indexOf(MIN_TIME_URL_PARAM + '=');
            if (start != -1) {
                String urlNew = url.substring(0, start);
                String urlNew2;
                // Skips past "lpm=" plus one value character; when the URL ends right after "lpm="
                // nothing is left to keep.
                if (url.length() > start + MIN_TIME_URL_PARAM.length() + 1) {
                    urlNew2 = url.substring(start + MIN_TIME_URL_PARAM.length()
                            + 2);
                } else {
                    urlNew2 = "";
                }
                if (urlNew.endsWith(URL_PARAM_SEPARATOR))
                    urlNew = urlNew.substring(0, urlNew.length() - 1);
                // With the query mark left bare, either the next parameter's '&' is dropped or, if
                // nothing follows, the '?' itself is removed, so "h?lpm=2" becomes "h".
                if (urlNew.endsWith(URL_QUERY_SEPARATOR)) {
                    if (urlNew2.startsWith(URL_PARAM_SEPARATOR)) {
                        urlNew2 = urlNew2.substring(1);
                    } else if (urlNew2.length() == 0) {
                        urlNew = urlNew.substring(0, urlNew.length() - 1);
                    }
                }
                String urlFinal = urlNew + urlNew2;
                Log.trace(PenResponseFactory.class, "Stripped '",
                        MIN_TIME_URL_PARAM, "' from url ('", url,
                        "' -> '", urlFinal, "')");
                return urlFinal;
            }
        }
        return url;
    }

    /**
     * Reads the single character after "lpm=" as a digit, e.g. "?lpm=3" gives 3. A null or empty
     * URL, or one without the parameter, yields defaultMode. A non-digit yields some other
     * integer, which calculateMinTime rejects when it runs. A URL ending right at "lpm=" throws
     * BadParameterException.
     */
    private static int calculateLogicalPageModeFromUrl(String url,
            int defaultMode) throws BadParameterException {
        if (anyUrl(url)) {
            int start = url.indexOf(MIN_TIME_URL_PARAM + '=');
            if (start != -1) {
                if (url.length() > start + MIN_TIME_URL_PARAM.length() + 1) {
                    // single character right after "lpm="
                    return url.charAt(start + MIN_TIME_URL_PARAM.length() + 1) - '0';
                } else {
                    throw new BadParameterException(
                            "Unspecified value for 'lpm' in URL");
                }
            } else {
                return defaultMode;
            }
        } else {
            return defaultMode;
        }
    }

    /**
     * Maps the mode to the min time sent with each addPageData1: 0→0, 1→1, 2→2,
     * 3→MIN_TIME_ARCHIVE_BOOK (-1). Anything else, including FROM_URL, throws
     * BadParameterException, so FROM_URL must be resolved before this is called.
     */
    private static long calculateMinTime(int logicalPageMode)
            throws BadParameterException {
        long minTime;
        switch (logicalPageMode) {
        case LogicalPages.ONE_LOGICAL_PAGE:
            minTime = 0;
            break;
        case LogicalPages.ALL_PAGES:
            minTime = 1;
            break;
        case LogicalPages.ALL_PERSISTED_PAGES:
            minTime = 2;
            break;
        case LogicalPages.ALL_SINCE_LAST_COMMIT:
            minTime = MIN_TIME_ARCHIVE_BOOK;
            break;
        default:
            throw new BadParameterException("Unknown logicalPageMode="
                    + logicalPageMode + " (valid values are "
                    + LogicalPages.ONE_LOGICAL_PAGE + ", "
                    + LogicalPages.ALL_PAGES + ", "
                    + LogicalPages.ALL_PERSISTED_PAGES + " and "
                    + LogicalPages.ALL_SINCE_LAST_COMMIT + ")");
        }
        return minTime;
    }

    /**
     * Pidgets of type 2 default to one logical page and all others to all persisted pages. This is
     * used only when the caller passes FROM_URL and the URL has no "lpm=" parameter.
     */
    private static int calculateDefaultLogicalPageMode(short pidgetId) {
        if (Pidget.getType(pidgetId) == 2)
            return LogicalPages.ONE_LOGICAL_PAGE;
        else
            return LogicalPages.ALL_PERSISTED_PAGES;
    }

    /**
     * Returns true when the string's UTF-8 encoding is strictly shorter than maxLen bytes, so a
     * limit of 128 accepts at most 127 bytes, and "é" counts as two. A null string always passes,
     * which lets callers hand optional texts straight through.
     */
    private static boolean testString(String string, int maxLen) {
        boolean test = true;
        try {
            byte[] bytes;
            if (string != null)
                bytes = string.getBytes(PEN_UNICODE_ENCODING);
            else
                return test;
            if (bytes.length >= maxLen)
                test = false;
        } catch (UnsupportedEncodingException e) {
            // treat as acceptable
        }
        return test;
    }

    private static void testUrl(String url) throws BadParameterException {
        int maxUrlLen = url.toLowerCase().startsWith("http://") ? (MAX_URL + 7)
                : MAX_URL;
        boolean urlOk = testString(url, maxUrlLen);
        if (!urlOk)
            throw new BadParameterException("Url '" + url + "' too long");
    }

    /**
     * Emits startTransaction carrying the transaction id as a Long. Lookup responses call this
     * after any debug program, so the debug instructions come before the transaction start.
     */
    private static void startTransaction(PenSoftware penSoftware,
            ResponseEncoder response, long transactionId) throws IOException,
            BadParameterException, WrongTypeException, BadDataFormatException {
        response.put(response.createInstruction(
                InstructionSet.startTransaction.id,
                new Value[] { ValueFactory.createLong(transactionId) }));
    }

    /**
     * Does nothing when the pen software does not support service names. Otherwise drops one
     * trailing character at a time until the UTF-8 form is below MAX_SERVICE_NAME bytes; each loop
     * pass re-encodes the shortened name because characters are removed while the limit counts
     * bytes. A null name passes at once.
     */
    private static void setServiceName(PenSoftware penSoftware,
            ResponseEncoder response, String serviceName) throws IOException,
            BadParameterException, WrongTypeException, BadDataFormatException {
        if (penSoftware.supportsServiceName()) {
            boolean testOk = false;
            while (!testOk) {
                testOk = testString(serviceName, MAX_SERVICE_NAME);
                if (!testOk)
                    serviceName = serviceName.substring(0,
                            serviceName.length() - 1);
            }
            response.put(response.createInstruction(
                    InstructionSet.setServiceName.id,
                    new Value[] { ValueFactory.createUnicode(serviceName) }));
        }
    }

    /**
     * Clears the push-data property by writing a Null value, wrapped as binary like any other
     * property, but only when the pen can write push data. writeOnly selects setPublicProperty,
     * which the commit, abort and redirect responses use; the feedback response passes false and
     * gets setProperty.
     */
    private static void clearPodProperty(PenSoftware penSoftware,
            ResponseEncoder response, boolean writeOnly) throws IOException,
            BadParameterException, WrongTypeException, BadDataFormatException {
        if (penSoftware.ashCanWritePushData()) {
            response.put(response.createInstruction(
                    writeOnly ? InstructionSet.setPublicProperty.id
                            : InstructionSet.setProperty.id,
                    new Value[] {
                            ValueFactory.createShort(PropertySet.PUSH_DATA.id),
                            wrapAsBinary(PropertySet.PUSH_DATA.id,
                                    ValueFactory.createNull()) }));
        }
    }

    /**
     * Packs the PoD description into one six-slot array stored in PUSH_DATA: slot 0 the first page
     * address, 1 to 3 the roll-over texts, 4 the icon bytes and 5 the text passed as url. The slot
     * index, not the order of the assignments, defines the layout sent.
     */
    private static void podProperty(PenSoftware penSoftware,
            ResponseEncoder response, long pageAddress, String rollOverText1,
            String rollOverText2, String rollOverText3, String url, byte[] data)
            throws IOException, BadParameterException, WrongTypeException,
            BadDataFormatException {
        Value podProperty;
        Value[] values = new Value[6];
        values[0] = ValueFactory.createLong(pageAddress);
        values[1] = ValueFactory.createUnicode(rollOverText1);
        values[2] = ValueFactory.createUnicode(rollOverText2);
        values[3] = ValueFactory.createUnicode(rollOverText3);
        values[5] = ValueFactory.createUnicode(url);
        values[4] = ValueFactory.createBinary(data);
        podProperty = ValueFactory.createValueArray(values);
        // Unlike clearPodProperty this always uses setProperty and does not check
        // ashCanWritePushData.
        response.put(response.createInstruction(
                InstructionSet.setProperty.id,
                new Value[] {
                        ValueFactory.createShort(PropertySet.PUSH_DATA.id),
                        wrapAsBinary(PropertySet.PUSH_DATA.id, podProperty) }));
    }

    /**
     * Appends the caller's prepared update encoder as a whole when it is non-null; the null check
     * lives in anyUpdates.
     */
    private static void dirtyProperties(PenSoftware penSoftware,
            ResponseEncoder response, ResponseEncoder updateProperties)
            throws IOException, BadParameterException, WrongTypeException,
            BadDataFormatException {
        if (anyUpdates(updateProperties)) {
            response.put(updateProperties);
        }
    }

    /**
     * Mutates the sets inside propertyAccess, which is why the public methods pass a clone. A
     * roaming service adds PUSH_DATA to the readable set first, so it counts toward the limit of
     * 32. The limit is checked before properties from grantedInStartInternet are removed, so 33
     * requested entries throw even if most were already granted. The instruction is emitted only
     * when what remains converts to a non-empty array.
     */
    private static void grantProperties(PenSoftware penSoftware,
            ResponseEncoder response, PropertyAccess propertyAccess,
            boolean miladorRoamingService) throws IOException,
            BadParameterException, WrongTypeException, BadDataFormatException {
        if (miladorRoamingService)
            propertyAccess.getReadable().add(new Short(PropertySet.PUSH_DATA.id));
        if (propertyAccess.getReadable().size() > MAX_PROPERTY_GRANT)
            throw new BadParameterException("Too many properties to grant (max is "
                    + MAX_PROPERTY_GRANT + ")");
        propertyAccess.getReadable().removeAll(
                penSoftware.grantedInStartInternet());
        if (propertyAccess.getReadable().size() > 0) {
            Value properties = propertyAccess.getReadableAsValue(penSoftware);
            if (properties.arrayValue().length > 0) {
                response.put(response.createInstruction(
                        InstructionSet.grantPropertyAccess.id,
                        new Value[] { properties }));
            }
        }
    }

    /**
     * Also mutates the clone: a roaming service makes PUSH_DATA mandatory. The mandatory and
     * optional sets together may hold 32 entries. Each set that converts to a non-empty array gets
     * its own instruction, mandatory first, then optional.
     */
    private static void addProperties(PenSoftware penSoftware,
            ResponseEncoder response, PropertyAccess propertyAccess,
            boolean miladorRoamingService) throws IOException,
            BadParameterException, WrongTypeException, BadDataFormatException {
        if (miladorRoamingService)
            propertyAccess.getMandatory().add(new Short(PropertySet.PUSH_DATA.id));
        if (propertyAccess.getMandatory().size()
                + propertyAccess.getOptional().size() > MAX_PROPERTY_ADD)
            throw new BadParameterException("Too many properties to add (max is "
                    + MAX_PROPERTY_ADD + ")");
        if (propertyAccess.getMandatory().size() > 0) {
            Value mandatoryProperties = propertyAccess.getMandatoryAsValue(penSoftware);
            if (mandatoryProperties.arrayValue().length > 0) {
                response.put(response.createInstruction(
                        InstructionSet.addMandatoryPropertyData.id,
                        new Value[] { mandatoryProperties }));
            }
        }
        if (propertyAccess.getOptional().size() > 0) {
            Value optionalProperties = propertyAccess.getOptionalAsValue(penSoftware);
            if (optionalProperties.arrayValue().length > 0) {
                response.put(response.createInstruction(
                        InstructionSet.addOptionalPropertyData.id,
                        new Value[] { optionalProperties }));
            }
        }
    }

    /**
     * Null or empty input emits nothing. Otherwise each address gets its own grantPageDataAccess1
     * with access byte 1 for write or 0 for read-only. maxPageGrant is the budget left by the
     * caller; more addresses than that throw before anything is emitted.
     */
    private static void grantAdditionalPages(PenSoftware penSoftware,
            ResponseEncoder response, long[] pagesAddresses, int maxPageGrant,
            boolean writeAccess) throws IOException, BadParameterException,
            WrongTypeException, BadDataFormatException {
        if (!anyPagesAddresses(pagesAddresses))
            return;
        if (pagesAddresses.length > maxPageGrant)
            throw new BadParameterException("Can only handle a total of <= "
                    + MAX_PAGES_GRANT + " page addresses per session");
        for (int i = 0; i < pagesAddresses.length; i++) {
            response.put(response.createInstruction(
                    InstructionSet.grantPageDataAccess1.id,
                    new Value[] {
                            ValueFactory.createLong(pagesAddresses[i]),
                            ValueFactory
                                    .createByte(writeAccess ? (byte) 1
                                            : (byte) 0) }));
        }
    }

    /**
     * Same budget rule as grantAdditionalPages. Each address gets addPageData1 with five slots:
     * the address, each magic box id only when positive (null otherwise), an empty slot, and the
     * min time from logicalPageMode. An invalid mode throws before any page is added.
     */
    private static void addAdditionalPages(PenSoftware penSoftware,
            ResponseEncoder response, long[] pagesAddresses, int maxPageAdd,
            int logicalPageMode, short magicBox1, short magicBox2)
            throws IOException, BadParameterException, WrongTypeException,
            BadDataFormatException {
        if (!anyPagesAddresses(pagesAddresses))
            return;
        if (pagesAddresses.length > maxPageAdd)
            throw new BadParameterException("Can only handle a total of <= "
                    + MAX_PAGES_GRANT + " page addresses per session");
        long minTime = calculateMinTime(logicalPageMode);
        for (int i = 0; i < pagesAddresses.length; i++) {
            response.put(response.createInstruction(
                    InstructionSet.addPageData1.id,
                    new Value[] {
                            ValueFactory.createLong(pagesAddresses[i]),
                            magicBox1 > 0 ? ValueFactory
                                    .createShort(magicBox1) : null,
                            magicBox2 > 0 ? ValueFactory
                                    .createShort(magicBox2) : null,
                            null, ValueFactory.createLong(minTime) }));
        }
    }

    /**
     * Emits the STYLO_SEGMENT grant with access byte 2, then the main page with write or read
     * access, then additional pages within 16 - 2 = 14 entries, the two just used.
     */
    private static void normalGrantPages(PenSoftware penSoftware,
            ResponseEncoder response, long pageAddress,
            long[] additionalPagesAddresses, boolean writeAccess)
            throws IOException, BadParameterException, WrongTypeException,
            BadDataFormatException {
        response.put(response.createInstruction(
                InstructionSet.grantPageDataAccess1.id, new Value[] {
                        ValueFactory.createLong(STYLO_SEGMENT),
                        ValueFactory.createByte((byte) 2) }));
        response.put(response.createInstruction(
                InstructionSet.grantPageDataAccess1.id, new Value[] {
                        ValueFactory.createLong(pageAddress),
                        ValueFactory.createByte(writeAccess ? (byte) 1
                                : (byte) 0) }));
        grantAdditionalPages(penSoftware, response, additionalPagesAddresses,
                MAX_PAGES_GRANT - 2, writeAccess);
    }

    /**
     * Grants STYLO_SEGMENT first, then the inclusive PoD range in one of three ways, then
     * additional pages with whatever budget remains. Example: first 100, last 104, three extras,
     * no range instruction: 5 + 3 = 8 < 15, so five single grants are emitted and the extras get
     * 16 - 5 - 1 = 10.
     */
    private static void podGrantPages(PenSoftware penSoftware,
            ResponseEncoder response, long firstPodPageAddress,
            long lastPodPageAddress, long[] additionalPagesAddresses,
            boolean writeAccess) throws IOException, BadParameterException,
            WrongTypeException, BadDataFormatException,
            InvalidPageAddressException {
        response.put(response.createInstruction(
                InstructionSet.grantPageDataAccess1.id, new Value[] {
                        ValueFactory.createLong(STYLO_SEGMENT),
                        ValueFactory.createByte((byte) 2) }));
        // Inclusive count of the range, cast to int.
        int numNormalPages = (int) (lastPodPageAddress - firstPodPageAddress + 1);
        int maxPageGrant = MAX_PAGES_GRANT - 1;
        int totalAdditionalPages = anyPagesAddresses(additionalPagesAddresses) ? additionalPagesAddresses.length
                : 0;
        // Pens that support version 2 of grantPageDataAccess2 receive the whole range in one
        // instruction, counted as one entry.
        if (penSoftware.supportsInstruction(
                InstructionSet.grantPageDataAccess2.id,
                (byte) 2)) {
            response.put(response.createInstruction(
                    InstructionSet.grantPageDataAccess2.id, new Value[] {
                            ValueFactory.createLong(firstPodPageAddress),
                            ValueFactory.createByte(writeAccess ? (byte) 1
                                    : (byte) 0),
                            ValueFactory.createLong(lastPodPageAddress) }));
            numNormalPages = 1;
        } else if (numNormalPages + totalAdditionalPages < maxPageGrant) {
            for (int i = 0; i < numNormalPages; i++) {
                response.put(response
                        .createInstruction(
                                InstructionSet.grantPageDataAccess1.id,
                                new Value[] {
                                        ValueFactory
                                                .createLong(firstPodPageAddress
                                                        + i),
                                        ValueFactory
                                                .createByte(writeAccess ? (byte) 1
                                                        : (byte) 0) }));
            }
        } else {
            // Too many single pages: the book of the first page is granted as one entry, and the
            // pages of the range get no separate grants.
            response.put(response.createInstruction(
                    InstructionSet.grantPageDataAccess1.id,
                    new Value[] {
                            ValueFactory.createLong(getBook(firstPodPageAddress)),
                            ValueFactory
                                    .createByte(writeAccess ? (byte) 1
                                            : (byte) 0) }));
            numNormalPages = 1;
        }
        // Budget: 16 minus the page entries used and one for STYLO_SEGMENT.
        grantAdditionalPages(penSoftware, response, additionalPagesAddresses,
                MAX_PAGES_GRANT - numNormalPages - 1, writeAccess);
    }

    /**
     * True when the license address, read as a PageAddress, is a superset of the given address
     * according to PageAddress.isSupersetOf.
     */
    private static boolean licenseCovers(long licenseAddress, long pageAddress) {
        return new PageAddress(licenseAddress).isSupersetOf(pageAddress);
    }

    /**
     * A pen with a pickle gets no page additions at all. Otherwise this adds either the single
     * page or, for a book pidget whose book lies inside the license, the whole book. Additional
     * pages follow within 14 entries, then STYLO_SEGMENT with a fourth slot of true, so that entry
     * is always the last addPageData1.
     */
    private static void normalAddPages(PenSoftware penSoftware,
            ResponseEncoder response, long licenseAddress, short pidgetId,
            long pageAddress, boolean picklePen, int logicalPageMode,
            long[] addAdditionalPages, short magicBox1, short magicBox2)
            throws IOException, BadParameterException, WrongTypeException,
            BadDataFormatException, InvalidPageAddressException {
        if (picklePen) {
        } else {
            // Computed before either branch, so an invalid mode throws before any instruction is
            // added.
            long minTime = calculateMinTime(logicalPageMode);
            long book = getBook(pageAddress);
            if (!Pidget.isBookPidget(pidgetId)
                    || !licenseCovers(licenseAddress, book)) {
                response.put(response.createInstruction(
                        InstructionSet.addPageData1.id, new Value[] {
                                ValueFactory.createLong(pageAddress),
                                magicBox1 > 0 ? ValueFactory
                                        .createShort(magicBox1) : null,
                                magicBox2 > 0 ? ValueFactory
                                        .createShort(magicBox2) : null,
                                null, ValueFactory.createLong(minTime) }));
            } else {
                // For pidgets of type 2 and service 5 the book is added with
                // MIN_TIME_ARCHIVE_BOOK, whatever logicalPageMode was.
                if (Pidget.getType(pidgetId) == 2
                        && Pidget.getService(pidgetId) == 5)
                    minTime = MIN_TIME_ARCHIVE_BOOK;
                response.put(response.createInstruction(
                        InstructionSet.addPageData1.id, new Value[] {
                                ValueFactory.createLong(book),
                                magicBox1 > 0 ? ValueFactory
                                        .createShort(magicBox1) : null,
                                magicBox2 > 0 ? ValueFactory
                                        .createShort(magicBox2) : null, null,
                                ValueFactory.createLong(minTime) }));
            }
            addAdditionalPages(penSoftware, response, addAdditionalPages,
                    MAX_PAGES_GRANT - 2, logicalPageMode, magicBox1, magicBox2);
            // The STYLO_SEGMENT entry has four slots, with a true flag where the page entries
            // carry the min time.
            response.put(response.createInstruction(
                    InstructionSet.addPageData1.id, new Value[] {
                            ValueFactory.createLong(STYLO_SEGMENT),
                            magicBox1 > 0 ? ValueFactory
                                    .createShort(magicBox1) : null,
                            magicBox2 > 0 ? ValueFactory
                                    .createShort(magicBox2) : null,
                            ValueFactory.createBoolean(true) }));
        }
    }

    /**
     * Pickle pens again get nothing. For PoD-capable pens the range goes out as one addPageData2
     * or as single pages; other pens get single pages under a hard cap. Every non-pickle path
     * closes with the STYLO_SEGMENT entry, as in normalAddPages.
     */
    private static void podAddPages(PenSoftware penSoftware,
            ResponseEncoder response, long firstPodPageAddress,
            long lastPodPageAddress, boolean picklePen, int logicalPageMode,
            long[] addAdditionalPages, short magicBox1, short magicBox2)
            throws IOException, BadParameterException, WrongTypeException,
            BadDataFormatException {
        if (picklePen) {
        } else {
            // Evaluated first so an invalid mode throws before any page is added.
            long minTime = calculateMinTime(logicalPageMode);
            if (penSoftware.supportsPod()) {
                int numNormalPages = (int) (lastPodPageAddress
                        - firstPodPageAddress + 1);
                int maxPageAdd = MAX_PAGES_GRANT - 1;
                int totalAdditionalPages = anyPagesAddresses(addAdditionalPages) ? addAdditionalPages.length
                        : 0;
                // The capability tested is grantPageDataAccess2 version 2, the same check
                // podGrantPages uses, so range grants and range adds are chosen together.
                if (penSoftware
                        .supportsInstruction(
                                InstructionSet.grantPageDataAccess2.id,
                                (byte) 2)) {
                    response.put(response.createInstruction(
                            InstructionSet.addPageData2.id, new Value[] {
                                    ValueFactory
                                            .createLong(firstPodPageAddress),
                                    magicBox1 > 0 ? ValueFactory
                                            .createShort(magicBox1) : null,
                                    magicBox2 > 0 ? ValueFactory
                                            .createShort(magicBox2) : null,
                                    null, ValueFactory.createLong(minTime),
                                    ValueFactory.createLong(lastPodPageAddress) }));
                } else if (numNormalPages + totalAdditionalPages < maxPageAdd) {
                    // One addPageData1 per page in the inclusive range, used when pages plus
                    // extras stay below 15, matching the single grants in podGrantPages.
                    for (long i = firstPodPageAddress; i <= lastPodPageAddress; i++) {
                        response.put(response.createInstruction(
                                InstructionSet.addPageData1.id, new Value[] {
                                        ValueFactory.createLong(i),
                                        magicBox1 > 0 ? ValueFactory
                                                .createShort(magicBox1) : null,
                                        magicBox2 > 0 ? ValueFactory
                                                .createShort(magicBox2) : null,
                                        null, ValueFactory.createLong(minTime) }));
                    }
                } else {
                    // Too many single pages: the range instruction is sent, the same as in the
                    // first branch.
                    response.put(response.createInstruction(
                            InstructionSet.addPageData2.id, new Value[] {
                                    ValueFactory
                                            .createLong(firstPodPageAddress),
                                    magicBox1 > 0 ? ValueFactory
                                            .createShort(magicBox1) : null,
                                    magicBox2 > 0 ? ValueFactory
                                            .createShort(magicBox2) : null,
                                    null, ValueFactory.createLong(minTime),
                                    ValueFactory.createLong(lastPodPageAddress) }));
                }
                // The budget here is a fixed 14, however many page entries were emitted above.
                addAdditionalPages(penSoftware, response, addAdditionalPages,
                        MAX_PAGES_GRANT - 2, logicalPageMode,
                        magicBox1, magicBox2);
            } else {
                // Pens without PoD cannot take a range, so at most 15 pages are allowed; pages 100
                // to 115 make 16 and throw.
                long numPages = lastPodPageAddress - firstPodPageAddress + 1;
                if (numPages > MAX_PAGES_GRANT - 1)
                    throw new BadParameterException(
                            "Pen does not support PoD so the " + "maximum number of "
                                    + "pages in a form is "
                                    + (MAX_PAGES_GRANT - 1));
                for (long i = firstPodPageAddress; i <= lastPodPageAddress; i++)
                    response.put(response.createInstruction(
                            InstructionSet.addPageData1.id, new Value[] {
                                    ValueFactory.createLong(i),
                                    magicBox1 > 0 ? ValueFactory
                                            .createShort(magicBox1) : null,
                                    magicBox2 > 0 ? ValueFactory
                                            .createShort(magicBox2) : null,
                                    null, ValueFactory.createLong(minTime) }));
                // Extras get the entries left after the pages and STYLO_SEGMENT, e.g. 10 pages
                // leave 16 - 1 - 10 = 5.
                addAdditionalPages(penSoftware, response, addAdditionalPages,
                        MAX_PAGES_GRANT - 1 - (int) numPages, logicalPageMode,
                        magicBox1, magicBox2);
            }
            response.put(response.createInstruction(
                    InstructionSet.addPageData1.id, new Value[] {
                            ValueFactory.createLong(STYLO_SEGMENT),
                            magicBox1 > 0 ? ValueFactory
                                    .createShort(magicBox1) : null,
                            magicBox2 > 0 ? ValueFactory
                                    .createShort(magicBox2) : null,
                            ValueFactory.createBoolean(true) }));
        }
    }

    /**
     * Sets the service name (trimmed, if supported) and then emits
     * internetInitialApplicationRequest whose first slot holds the URL and whose other eight slots
     * are empty; sendPlsUpdates and the magic boxes do not change the output.
     */
    private static void addSendInformation(PenSoftware penSoftware,
            ResponseEncoder response, String url, String serviceName,
            boolean sendPlsUpdates, short magicBox1, short magicBox2)
            throws IOException, BadParameterException, WrongTypeException,
            BadDataFormatException {
        setServiceName(penSoftware, response, serviceName);
        response.put(response.createInstruction(
                InstructionSet.internetInitialApplicationRequest.id,
                new Value[] { ValueFactory.createUnicode(url),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null }));
    }

    /**
     * Looks for "pgm=" in the URL and, if present, adds the matching penprogram from the XML file
     * named by the settings key. Every failure (missing setting, unreadable file, unknown id, any
     * parse or build error) is logged and the method returns without adding the program, so a
     * lookup never fails because of it.
     */
    private static void addDebugProgram(long pageAddressOfTrigger,
            short pidgetIdOfTrigger, long plsLicenseOfTrigger,
            long transactionIdOfTrigger, String serviceNameOfTrigger,
            PenSoftware penSoftwareOfPen, ResponseEncoder responseList, String url) {
        if (!anyUrl(url)) {
            return;
        }
        int pgmParamPos = url.indexOf(DEBUG_PROGRAM_URL_PARAM + '=');
        if (pgmParamPos == -1)
            return;
        // Everything after "pgm=" up to the next '&', or to the end when no '&' follows;
        // "a?pgm=p1&x=1" selects "p1".
        String programId = url.substring(pgmParamPos
                + DEBUG_PROGRAM_URL_PARAM.length() + 1);
        int programIdEndPos = programId.indexOf(URL_PARAM_SEPARATOR);
        if (programIdEndPos != -1)
            programId = programId.substring(0, programIdEndPos);
        String debugProgramFile;
        try {
            debugProgramFile = Settings
                    .getStringSetting(DEBUG_PROGRAM_FILE_SETTING).get();
        } catch (Exception e) {
            Log.logWarning("Prepend program specified, but could not find setting pls programs file", e);
            return;
        }
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory
                    .newInstance();
            // External general and parameter entities are turned off so the parser does not load
            // outside entity content while reading the file.
            docFactory.setFeature(
                    "http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = docFactory.newDocumentBuilder();
            Document doc = builder.parse(new File(debugProgramFile));
            doc.getDocumentElement().normalize();
            NodeList nodes = doc.getElementsByTagName("penprogram");
            // Named values handed to XmlUtility.createResponse together with the matched element;
            // the keys are fixed strings.
            HashMap variables = new HashMap();
            variables.put("PAGE_ADDRESS", new Long(pageAddressOfTrigger));
            variables.put("MAGIC_BOX", new Short(pidgetIdOfTrigger));
            variables.put("LICENSE", new Long(plsLicenseOfTrigger));
            variables.put("TRANSACTION_ID", new Long(transactionIdOfTrigger));
            variables.put("SERVICE_NAME", serviceNameOfTrigger);
            variables.put("SOFTWARE", penSoftwareOfPen);
            variables.put("URL", url);
            ResponseEncoder resp = null;
            // The first element whose id attribute equals programId wins; an element without an id
            // attribute makes the lookup throw and ends in the catch below.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getAttributes().getNamedItem("id").getNodeValue()
                        .equals(programId)) {
                    resp = XmlUtility.createResponse(variables, node);
                    break;
                }
            }
            if (resp == null) {
                Log.logWarning("PenResponseFactory: Non-existing debug program '" + programId + "' specified");
                return;
            }
            // The built encoder is appended whole, before anything the caller adds next.
            responseList.put(resp);
        } catch (Exception ePars) {
            Log.logError("PenResponseFactory: Error adding debug program",
                    ePars);
        }
    }

    /**
     * Builds a normal lookup reply. The URL is checked first, then FROM_URL is resolved from
     * "lpm=" or the pidget default. Errors reported as MiladorException become
     * BadParameterException with the same reason; instructions added before the failure stay in
     * the response.
     */
    public static final void createPlsLookupResponse(
            PenSoftware penSoftware, ResponseEncoder response,
            long transactionId, ResponseEncoder updateProperties,
            PropertyAccess propertyAccess, long pageAddress,
            boolean penHasPickle, boolean sendPlsUpdates, int logicalPageMode,
            short magicBox1, short magicBox2, long licenseAddress,
            short pidgetId, long[] additionalPagesAddresses,
            String serviceName, String url) throws IOException,
            BadParameterException {
        testUrl(url);
        if (logicalPageMode == LogicalPages.FROM_URL)
            logicalPageMode = calculateLogicalPageModeFromUrl(url,
                    calculateDefaultLogicalPageMode(pidgetId));
        try {
            // Cloned because grantProperties and addProperties modify the access sets; the
            // caller's object keeps its contents.
            PropertyAccess pa = (PropertyAccess) propertyAccess.clone();
            addDebugProgram(licenseAddress, pidgetId, pageAddress,
                    transactionId, serviceName, penSoftware, response, url);
            startTransaction(penSoftware, response, transactionId);
            dirtyProperties(penSoftware, response, updateProperties);
            grantProperties(penSoftware, response, pa, false);
            addProperties(penSoftware, response, pa, false);
            // sendPlsUpdates serves as the write-access flag for the granted pages.
            normalGrantPages(penSoftware, response, pageAddress,
                    additionalPagesAddresses, sendPlsUpdates);
            normalAddPages(penSoftware, response, pageAddress, pidgetId,
                    licenseAddress, penHasPickle, logicalPageMode,
                    additionalPagesAddresses, magicBox1, magicBox1);
            addSendInformation(penSoftware, response, url, serviceName,
                    penHasPickle, magicBox1, magicBox2);
        } catch (CloneNotSupportedException ce) {
            throw new BadParameterException("Bad property access parameter");
        } catch (MiladorException e) {
            throw new BadParameterException(e.reason);
        }
    }

    /**
     * Adapts a map of Short ids to Value objects into Property objects and delegates to the array
     * version. Each adapter reads the map when getValue is called, so the map must not change
     * before the delegate returns. getVersion throws; the delegate uses only getId and getValue. A
     * key that is not a Short fails with ClassCastException.
     */
    public static final void createPlsUpdateInstructions(
            PenSoftware penSoftware, ResponseEncoder response,
            final Map properties, int lastPropertyUpdate,
            int lastGlobalPropertyUpdate, boolean stripUnsupported)
            throws IOException, BadParameterException {
        final Property props[] = new Property[properties.size()];
        int q = 0;
        Set keys = properties.keySet();
        // q is the slot to fill and advances together with the iterator.
        for (Iterator i = keys.iterator(); i.hasNext(); q++) {
            final Short id = (Short) i.next();
            props[q] = new Property() {
                public short getId() {
                    return id.shortValue();
                }

                public Value getValue() {
                    return (Value) properties.get(id);
                }

                public int getVersion() {
                    throw new RuntimeException(
                            "Unsupported operation on Property");
                }
            };
        }
        createPlsUpdateInstructions(penSoftware, response, props,
                lastPropertyUpdate, lastGlobalPropertyUpdate,
                stripUnsupported);
    }

    /**
     * Emits one setProperty per property, each value wrapped by wrapAsBinary, then the matching
     * last-update counters. With stripUnsupported set, properties the pen software lacks are
     * logged and skipped. An empty array emits nothing, not even the counters.
     */
    public static final void createPlsUpdateInstructions(
            PenSoftware penSoftware, ResponseEncoder response,
            Property[] properties, int lastPropertyUpdate,
            int lastGlobalPropertyUpdate, boolean stripUnsupported)
            throws IOException, BadParameterException {
        try {
            boolean pushLastPropertyUpdate = false;
            boolean pushLastGlobalPropertyUpdate = false;
            for (int i = 0; i < properties.length; i++) {
                // Ids from 0x3000 to 0x315F inclusive count as global and trigger
                // LAST_GLOBAL_PROPERTY_UPDATE; any other id triggers LAST_PROPERTY_UPDATE. The
                // flags are set before filtering, so a skipped property still causes its counter
                // to be sent.
                if (properties[i].getId() >= 0x3000
                        && properties[i].getId() <= 0x315F)
                    pushLastGlobalPropertyUpdate = true;
                else
                    pushLastPropertyUpdate = true;
                if (!stripUnsupported
                        || penSoftware.hasProperty(properties[i].getId())) {
                    response
                            .put(response
                                    .createInstruction(
                                            InstructionSet.setProperty.id,
                                            new Value[] {
                                                    ValueFactory
                                                            .createShort(properties[i]
                                                                    .getId()),
                                                    wrapAsBinary(
                                                            properties[i]
                                                                    .getId(),
                                                            properties[i]
                                                                    .getValue()) }));
                } else {
                    Log.trace(PenResponseFactory.class,
                            "Filtering out update of property '"
                                    + properties[i].getId(),
                            "' since that is not supported in '",
                            penSoftware.getVersion(), "'");
                }
            }
            // Counters follow all properties; with ids 0x3001 and 0x0100 both present, both
            // counters are sent, lastPropertyUpdate first.
            if (pushLastPropertyUpdate) {
                response.put(response.createInstruction(
                        InstructionSet.setProperty.id, new Value[] {
                                ValueFactory
                                        .createShort(PropertySet.LAST_PROPERTY_UPDATE.id),
                                wrapAsBinary(PropertySet.LAST_PROPERTY_UPDATE.id,
                                        ValueFactory
                                                .createInteger(lastPropertyUpdate)) }));
            }
            if (pushLastGlobalPropertyUpdate) {
                response.put(response.createInstruction(
                        InstructionSet.setProperty.id, new Value[] {
                                ValueFactory
                                        .createShort(PropertySet.LAST_GLOBAL_PROPERTY_UPDATE.id),
                                wrapAsBinary(PropertySet.LAST_GLOBAL_PROPERTY_UPDATE.id,
                                        ValueFactory
                                                .createInteger(lastGlobalPropertyUpdate)) }));
            }
        } catch (MiladorException e) {
            throw new BadParameterException(e.reason);
        }
    }

    /**
     * Only a null encoder counts as no update; an empty non-null encoder is still appended.
     */
    private static boolean anyUpdates(ResponseEncoder updateProperties) {
        return updateProperties != null ? true : false;
    }

    /**
     * Builds a reply that ends in showText. With sendTransactionId, it first optionally clears
     * transaction data and push data, then sends the transaction id through setTime and appends
     * pending updates. The feedback type picks the message id, some depending on EPLS or PoD
     * support, and a code shown as " (PLS-nn)". Unknown types throw after earlier instructions
     * were already added.
     */
    public static final void createPlsFeedbackResponse(PenSoftware penSoftware,
            RequestDecoder request, ResponseEncoder response, String serviceName,
            int feedbackType, long transactionId, boolean sendTransactionId,
            boolean clearTransactionCache, ResponseEncoder updateProperties)
            throws IOException, BadParameterException {
        try {
            String feedbackText = null;
            int msgId;
            // clearTransactionData and the push-data clear are sent only together with the
            // transaction id.
            if (sendTransactionId) {
                if (clearTransactionCache) {
                    response.put(response.createInstruction(
                            InstructionSet.clearTransactionData.id,
                            new Value[] {}));
                    clearPodProperty(penSoftware, response, false);
                }
                // Here the transaction id travels in the setTime instruction, not in
                // startTransaction.
                response.put(response.createInstruction(
                        InstructionSet.setTime.id, new Value[] { ValueFactory
                                .createLong(transactionId) }));
                dirtyProperties(penSoftware, response, updateProperties);
            }
            if (anyServiceName(serviceName))
                setServiceName(penSoftware, response, serviceName);
            // Example: PEN_INACTIVE on an EPLS pen gives msgId 161 and text " (PLS-10)"; on other
            // pens msgId 2 with the same text.
            switch (feedbackType) {
            case FeedbackType.PEN_NOT_FOUND:
                msgId = 150;
                feedbackText = "PLS-06";
                break;
            case FeedbackType.PEN_INACTIVE:
                msgId = penSoftware.supportsEpls() ? 161 : 2;
                feedbackText = "PLS-10";
                break;
            case FeedbackType.PEN_AUTHENTICATION_FAILED:
                msgId = 151;
                feedbackText = "PLS-08";
                break;
            case FeedbackType.PEN_USER_LOCKED:
                msgId = 2;
                feedbackText = "PLS-02";
                break;
            case FeedbackType.PEN_ADMIN_LOCKED:
                msgId = 148;
                feedbackText = "PLS-01";
                break;
            case FeedbackType.SERVICE_NOT_FOUND:
                msgId = 1;
                feedbackText = "PLS-07";
                break;
            case FeedbackType.SERVICE_INACTIVE:
                msgId = 154;
                feedbackText = "PLS-05";
                break;
            case FeedbackType.SERVICE_LOCKED:
                msgId = 153;
                feedbackText = "PLS-04";
                break;
            case FeedbackType.NO_SERVICE_ACCESS:
                msgId = penSoftware.supportsEpls() ? 162 : 1;
                feedbackText = "PLS-11";
                break;
            case FeedbackType.NO_CSSP:
                msgId = 149;
                feedbackText = "PLS-03";
                break;
            case FeedbackType.PATTERN_LOCKED:
                msgId = penSoftware.supportsPod() ? 163 : 1;
                feedbackText = "PLS-12";
                break;
            case FeedbackType.MASTER_RESET_PLEASE:
                msgId = penSoftware.supportsEpls() ? 165 : 1;
                feedbackText = "PLS-13";
                break;
            // PEN_UPDATED is the only type without text, so the third showText slot is null.
            case FeedbackType.PEN_UPDATED:
                msgId = 128;
                feedbackText = null;
                break;
            case FeedbackType.EPLS_PEN:
                msgId = penSoftware.supportsEpls() ? 164 : 153;
                feedbackText = "PLS-14";
                break;
            case FeedbackType.GENERAL_ERROR:
                msgId = 0;
                feedbackText = "PLS-09";
                break;
            default:
                throw new BadParameterException("Unknown feedback type: '"
                        + feedbackType + "'");
            }
            // showText slots: the message id as a Short, an empty slot, then the bracketed code or
            // null.
            response.put(response.createInstruction(
                    InstructionSet.showText.id, new Value[] {
                            ValueFactory.createShort((short) msgId), null,
                            feedbackText != null ? ValueFactory
                                    .createUnicode(" (" + feedbackText + ")")
                                    : null }));
        } catch (MiladorException e) {
            throw new BadParameterException(e.reason);
        }
    }

    /**
     * Feedback reply for PEN_UPDATED that always sends the transaction id; clearTransactionCache
     * and updateProperties pass through unchanged.
     */
    public static final void createPlsUpdateResponse(PenSoftware penSoftware,
            RequestDecoder request, ResponseEncoder response, String serviceName,
            long transactionId, boolean clearTransactionCache,
            ResponseEncoder updateProperties) throws IOException,
            BadParameterException {
        createPlsFeedbackResponse(penSoftware, request, response, serviceName,
                FeedbackType.PEN_UPDATED, transactionId, true,
                clearTransactionCache, updateProperties);
    }

    /**
     * Points an EPLS-capable pen at a new lookup URL: the service name if given, the PLS_URL
     * property set to the URL (wrapped as binary), then restartSession1. The URL check runs first,
     * so a too-long URL throws BadParameterException even on a pen without EPLS.
     */
    public static final void createEplsRedirectResponse(
            PenSoftware penSoftware, ResponseEncoder response,
            String serviceName, long transactionId, String url)
            throws IOException, BadParameterException, NotSupportedException {
        testUrl(url);
        if (!penSoftware.supportsEpls())
            throw new NotSupportedException("No support for EPLS");
        try {
            if (anyServiceName(serviceName))
                setServiceName(penSoftware, response, serviceName);
            response.put(response
                    .createInstruction(
                            InstructionSet.setProperty.id,
                            new Value[] {
                                    ValueFactory
                                            .createShort(PropertySet.PLS_URL.id),
                                    wrapAsBinary(PropertySet.PLS_URL.id, ValueFactory
                                            .createUnicode(url)) }));
            response.put(response.createInstruction(
                    InstructionSet.restartSession1.id, new Value[] {}));
        } catch (WrongTypeException te) {
            throw new BadParameterException(te.reason);
        } catch (BadDataFormatException te) {
            throw new BadParameterException(te.reason);
        }
    }

    /**
     * PoD variant of the lookup. Its default page mode is LPM_DEFAULT_NBOS rather than a
     * pidget-based one. The push-data property is written after pending updates, and roaming is
     * set to true so PUSH_DATA becomes both readable and mandatory. Page grants and adds use the
     * PoD range helpers.
     */
    public static final void createPlsPodLookupResponse(PenSoftware penSoftware,
            ResponseEncoder response, long transactionId,
            ResponseEncoder updateProperties, PropertyAccess propertyAccess,
            boolean penHasPickle, boolean sendPlsUpdates, int logicalPageMode,
            short magicBox1, short magicBox2, long firstPodPageAddress,
            long lastPodPageAddress, long[] additionalPagesAddresses,
            String rollOverText1, String rollOverText2, String rollOverText3,
            byte[] rollOverIconData, String actionText, String serviceName,
            String url) throws IOException, BadParameterException,
            NotSupportedException {
        testUrl(url);
        if (logicalPageMode == LogicalPages.FROM_URL)
            logicalPageMode = calculateLogicalPageModeFromUrl(url,
                    LPM_DEFAULT_NBOS);
        try {
            PropertyAccess pa = (PropertyAccess) propertyAccess.clone();
            // The debug program receives -1 for page address, pidget id and license.
            addDebugProgram(-1L, (short) -1, -1L, transactionId,
                    serviceName, penSoftware, response, url);
            startTransaction(penSoftware, response, transactionId);
            dirtyProperties(penSoftware, response, updateProperties);
            // actionText fills the URL slot of the push-data array.
            podProperty(penSoftware, response, firstPodPageAddress,
                    rollOverText1, rollOverText2, rollOverText3, actionText,
                    rollOverIconData);
            grantProperties(penSoftware, response, pa, true);
            addProperties(penSoftware, response, pa, true);
            podGrantPages(penSoftware, response, firstPodPageAddress,
                    lastPodPageAddress, additionalPagesAddresses, sendPlsUpdates);
            podAddPages(penSoftware, response, firstPodPageAddress,
                    lastPodPageAddress, penHasPickle, logicalPageMode,
                    additionalPagesAddresses, magicBox1, magicBox1);
            addSendInformation(penSoftware, response, url, serviceName,
                    penHasPickle, magicBox1, magicBox2);
        } catch (CloneNotSupportedException ce) {
            throw new BadParameterException("Bad property access parameter");
        } catch (BadDataFormatException e) {
            throw new BadParameterException(e.reason);
        } catch (WrongTypeException e) {
            throw new BadParameterException(e.reason);
        } catch (InvalidPageAddressException e) {
            throw new BadParameterException(e.reason);
        }
    }

    /**
     * Sends the raw data as changeInternetLookupServer, then restarts the session; pens without
     * EPLS are refused before anything is added.
     */
    public static final void createPlsActivationResponse(
            PenSoftware penSoftware, ResponseEncoder response, byte[] data)
            throws IOException, BadParameterException, NotSupportedException {
        if (!penSoftware.supportsEpls())
            throw new NotSupportedException(penSoftware, "No support for EPLS");
        try {
            response
                    .put(response
                            .createInstruction(
                                    InstructionSet.changeInternetLookupServer.id,
                                    new Value[] { ValueFactory
                                            .createBinary(data) }));
            response.put(response.createInstruction(
                    InstructionSet.restartSession1.id, new Value[] {}));
        } catch (BadDataFormatException e) {
            throw new BadParameterException(e.reason);
        } catch (WrongTypeException e) {
            throw new BadParameterException(e.reason);
        }
    }

    /**
     * Commits the transaction: refuses a URL when the pen can push neither HTML nor WML, persists
     * at most 16 pages, sets the service name, checks the URL, trims the action text, clears push
     * data through a public property write, then sends commitTransaction. A URL of 128 bytes or
     * more throws after the persist instructions were already added.
     */
    public static final void createAshCommitResponse(PenSoftware penSoftware,
            ResponseEncoder response, RequestDecoder request, String serviceName,
            long pagesAddresses[], String actionText, String url)
            throws IOException, BadParameterException, NotSupportedException {
        // Limit for testString, so the URL and action text may use at most 127 UTF-8 bytes.
        final int MAX_STRING_LENGTH = 128;
        try {
            if (anyUrl(url) && !penSoftware.supportsPushHtml(request)
                    && !penSoftware.supportsPushWml(request))
                throw new NotSupportedException("No support for pushing URLs");
            if (anyPagesAddresses(pagesAddresses)) {
                if (pagesAddresses.length > 16)
                    throw new BadParameterException(
                            "Not more that 16 page addresses can "
                                    + "be persisted");
                for (int i = 0; i < pagesAddresses.length; i++) {
                    response.put(response.createInstruction(
                            InstructionSet.persistPageData.id, new Value[] { ValueFactory
                                    .createLong(pagesAddresses[i]) }));
                }
            }
            if (anyServiceName(serviceName))
                setServiceName(penSoftware, response, serviceName);
            if (!testString(url, MAX_STRING_LENGTH))
                throw new BadParameterException("Url '" + url + "' too long");
            boolean testOk = false;
            // The action text is trimmed one character at a time instead of rejected; null passes
            // at once.
            while (!testOk) {
                testOk = testString(actionText, MAX_STRING_LENGTH);
                if (!testOk)
                    actionText = actionText.substring(0,
                            actionText.length() - 1);
            }
            clearPodProperty(penSoftware, response, true);
            // Absent texts are sent as null slots rather than empty strings.
            response.put(response.createInstruction(
                    InstructionSet.commitTransaction.id, new Value[] {
                            actionText != null ? ValueFactory
                                    .createUnicode(actionText) : null,
                            url != null ? ValueFactory.createUnicode(url)
                                    : null }));
        } catch (BadDataFormatException e) {
            throw new BadParameterException(e.reason);
        } catch (WrongTypeException e) {
            throw new BadParameterException(e.reason);
        }
    }

    /**
     * Same checks and trimming as createAshCommitResponse, without persisting pages, ending in
     * abortTransaction.
     */
    public static final void createAshAbortResponse(PenSoftware penSoftware,
            ResponseEncoder response, RequestDecoder request, String serviceName,
            String actionText, String url) throws IOException,
            BadParameterException, NotSupportedException {
        final int MAX_STRING_LENGTH = 128;
        try {
            if (anyUrl(url) && !penSoftware.supportsPushHtml(request)
                    && !penSoftware.supportsPushWml(request))
                throw new NotSupportedException("No support for pushing URLs");
            if (anyServiceName(serviceName))
                setServiceName(penSoftware, response, serviceName);
            if (!testString(url, MAX_STRING_LENGTH))
                throw new BadParameterException("Url '" + url + "' too long");
            boolean testOk = false;
            while (!testOk) {
                testOk = testString(actionText, MAX_STRING_LENGTH);
                if (!testOk)
                    actionText = actionText.substring(0,
                            actionText.length() - 1);
            }
            clearPodProperty(penSoftware, response, true);
            response.put(response.createInstruction(
                    InstructionSet.abortTransaction.id, new Value[] {
                            actionText != null ? ValueFactory
                                    .createUnicode(actionText) : null,
                            url != null ? ValueFactory.createUnicode(url)
                                    : null }));
        } catch (BadDataFormatException e) {
            throw new BadParameterException(e.reason);
        } catch (WrongTypeException e) {
            throw new BadParameterException(e.reason);
        }
    }

    /**
     * Redirects the pen to another URL, optionally with a confirm or authenticate step first.
     * FROM_URL falls back to the default for the request's trigger pidget. Push data is cleared
     * first, then the service name, the step, property adds, additional pages, the STYLO_SEGMENT
     * entry and internetApplicationRequest1.
     */
    public static final void createAshRedirectResponse(PenSoftware penSoftware,
            RequestDecoder request, ResponseEncoder response, int ashRedirectType,
            String serviceName, PropertyAccess propertyAccess,
            long addAdditionalPages[], int logicalPageMode, String confirmText,
            String url) throws IOException, BadParameterException,
            NotSupportedException {
        final int MAX_STRING_LENGTH = 128;
        testUrl(url);
        if (logicalPageMode == LogicalPages.FROM_URL)
            logicalPageMode = calculateLogicalPageModeFromUrl(url,
                    calculateDefaultLogicalPageMode(request.getTriggerPidgetAddress()
                            .getPidgetId()));
        try {
            clearPodProperty(penSoftware, response, true);
            // Unlike setServiceName, the name is written here without trimming.
            if (anyServiceName(serviceName) && penSoftware.supportsServiceName()) {
                response.put(response.createInstruction(
                        InstructionSet.setServiceName.id,
                        new Value[] { ValueFactory.createUnicode(serviceName) }));
            }
            // Cloned so adding result properties below leaves the caller's object as passed.
            PropertyAccess pa = (PropertyAccess) propertyAccess.clone();
            switch (ashRedirectType) {
            case AshRedirectType.CONFIRM:
                if (!penSoftware.supportsConfirm(request))
                    throw new NotSupportedException(penSoftware,
                            "No support for confirmation");
                if (!testString(confirmText, MAX_STRING_LENGTH))
                    throw new BadParameterException("Text '" + confirmText
                            + "' too long");
                response.put(response.createInstruction(
                        InstructionSet.confirm.id,
                        new Value[] { ValueFactory.createUnicode(confirmText) }));
                // RESULT_CONFIRM is made mandatory only when it is in neither list, so a caller
                // listing it as optional keeps it optional.
                if (!pa.getMandatory().contains(
                        new Short(PropertySet.RESULT_CONFIRM.id))
                        && !pa.getOptional().contains(
                                new Short(PropertySet.RESULT_CONFIRM.id)))
                    pa.getMandatory().add(
                            new Short(PropertySet.RESULT_CONFIRM.id));
                break;
            case AshRedirectType.AUTHENTICATE:
                if (!penSoftware.supportsAuthenticate(request))
                    throw new NotSupportedException(penSoftware,
                            "No support for authentication");
                // The authenticate instruction carries the service name as its text.
                response.put(response.createInstruction(
                        InstructionSet.authenticate.id,
                        new Value[] { ValueFactory.createUnicode(serviceName) }));
                if (!pa.getMandatory().contains(
                        new Short(PropertySet.RESULT_AUTHENTICATION.id))
                        && !pa.getOptional()
                                .contains(
                                        new Short(
                                                PropertySet.RESULT_AUTHENTICATION.id)))
                    pa.getMandatory().add(
                            new Short(PropertySet.RESULT_AUTHENTICATION.id));
                break;
            case AshRedirectType.NORMAL_REDIRECT:
                break;
            default:
                throw new BadParameterException("Unknown redirect type: '"
                        + ashRedirectType + "'");
            }
            // Only adds properties; this reply sends no property grants.
            addProperties(penSoftware, response, pa, false);
            // Magic boxes of -1 make addAdditionalPages send null slots; the budget of 15 keeps
            // one entry for STYLO_SEGMENT below.
            addAdditionalPages(penSoftware, response, addAdditionalPages,
                    MAX_PAGES_GRANT - 1, logicalPageMode, (short) -1, (short) -1);
            // The STYLO_SEGMENT entry has null magic-box slots and the true flag.
            response.put(response.createInstruction(
                    InstructionSet.addPageData1.id,
                    new Value[] { ValueFactory.createLong(STYLO_SEGMENT),
                            null, null, ValueFactory.createBoolean(true) }));
            // The request for the new URL is the last instruction of the redirect.
            response.put(response.createInstruction(
                    InstructionSet.internetApplicationRequest1.id, new Value[] { ValueFactory
                            .createUnicode(url) }));
        } catch (CloneNotSupportedException ce) {
            throw new BadParameterException("Bad property access parameter");
        } catch (BadDataFormatException e) {
            throw new BadParameterException(e.reason);
        } catch (WrongTypeException e) {
            throw new BadParameterException(e.reason);
        }
    }
}
