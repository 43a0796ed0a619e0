package com.milador.api.core;

import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.TicketIdCache;
import com.milador.infra.core.security.TicketIdCacheFactory;
import com.milador.infra.core.security.common.CertificateHandler;
import com.milador.infra.core.security.common.KeyStoreHandler;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadException;
import com.milador.patterncore.pad.PadLicense;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;
import com.milador.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <b>Important!</b>
 * <br>
 * This class writes pen responses with the encoding UTF-8.
 */
//---------------------------------------------------------------------
public final class PenHome
{
    /**
     * Each insertion string in a pen response is cut to this many chars, not bytes, so a 200-char
     * string keeps only its first 162.
     */
    static final int MAX_STRING_LENGTH = 162;
    /**
     * The response body always carries exactly this many insertion fields. Missing ones are sent
     * empty and any beyond the eighth are dropped.
     */
    static final int MAX_INSERTION_STRINGS = 8;
    /**
     * This message id is used by the public writePenResponse and gives the body prefix "L_STR_11".
     */
    static final int DEFAULT_MESSAGE_ID = 11;
    /**
     * This is the HTTP status set on every response written by writePenResponse, whatever the
     * message.
     */
    static final int STATUS_CODE_SYSTEM_ERROR = 599;
    // Cached class object used for logging
    static Class penHomeClass;
    // Pad map object - contains PAD objects (only for loadPad-loaded PADs) 
    // and their associated PenMilador application names   
    private static HashMap padMap = new HashMap();
    /**
     * Every Pen created afterwards shares this handler. It stays null until loadKeyStore succeeds,
     * and a failed reload keeps the previous handler.
     */
    private static KeyStoreHandler keyStoreHandler = null;
    /**
     * Keyed by application name and filled only through loadStandardizedServiceLicense. It is
     * guarded by its own monitor, not by the class lock.
     */
    private static HashMap standardizedServiceLicenseMap = new HashMap();
    /**
     * Keyed by the Integer key id of each loaded certificate and guarded by its own monitor.
     */
    private static HashMap PLSPublicKeyMap = new HashMap();
    /**
     * Stays null until createTicketIdCache is called. Until then pens get a null cache and
     * clearTicketIdCache does nothing.
     */
    private static TicketIdCache ticketIdCache = null;
    // A map of the registered applications, containing the PAD locations as strings 
    private static HashMap registeredAppMap = new HashMap();
    // A map of the default PADs for each PenMilador application, containing the PAD locations as strings
    private static HashMap defaultPadMap = new HashMap();

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the lazy logging-class
     * lookups need no try block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException exception)
        {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

    //----------------------------------------------------------------------
    public static final void clearTicketIdCache()
    {
        if (ticketIdCache != null)
        {
            ticketIdCache.clear();
        }
    }

    //----------------------------------------------------------------------
    public static final Pen create(HttpServletRequest request, HttpServletResponse response)
            throws PenCreationException
    {
        // With no application name, the pen is built without PAD storage or license.
        return create(request, response, null);
    }

    //----------------------------------------------------------------------
    public static final Pen create(HttpServletRequest request,
                                   HttpServletResponse response,
                                   String applicationName)
            throws PenCreationException
    {
        PadParserStorage padParserStorage = null;
        PadLicense standardizedServiceLicense = null;

        if (applicationName != null)
        {
            try
            {
                // Only PADs loaded through loadPad are found here. PADs added with registerPad are
                // not in padMap and do not satisfy this lookup.
                padParserStorage = padMapGet(applicationName);
                // This is null when no standardized-service license was loaded for the name, and
                // the pen then gets a null license.
                standardizedServiceLicense = getStandardizedServiceLicense(applicationName);
            }
            catch (IllegalValueException illegalValueException)
            {
                throw new PenCreationException("PenHome.create(): Illegal application name: "
                        + applicationName,
                        illegalValueException);
            }
        }

        // A named application must have a loaded PAD, while a null name skips this check.
        if (padParserStorage == null &&
                applicationName != null)
        {
            throw new PenCreationException("PenHome.create(): no PAD file for application named "
                    + applicationName);
        }
        return new PenImpl(request,
                response,
                padParserStorage,
                keyStoreHandler,
                standardizedServiceLicense,
                ticketIdCache,
                applicationName);
    }

    //----------------------------------------------------------------------
    public static final void createTicketIdCache()
    {
        // Replaces any existing cache. Pens created after this call get the new one.
        ticketIdCache = TicketIdCacheFactory.create();
    }

    //----------------------------------------------------------------------
    public static final void createTicketIdCache(int minNbrTickets,
                                                 int secondsUntilJudgement)
    {
        // Replaces any existing cache, in the same way as the no-argument version.
        ticketIdCache = TicketIdCacheFactory.create(minNbrTickets, secondsUntilJudgement);
    }

    /**
     * @param applicationName
     * @return	true if a default PAD file is registered for the specified application, and false if not
     */
    public static boolean defaultPadIsRegistered(String applicationName)
    {
        return defaultPadMap.containsKey(applicationName);
    }

    /**
     * @param out	the output stream to which the method will write
     */
    public static void displayRegisteredApps(PrintStream out)
    {
        // Prints the non-default page addresses of each application first, then the default PAD
        // path of each application.
        out.println("Registered Applications with addresses");

        for (Iterator it = registeredAppMap.keySet().iterator(); it.hasNext();)
        {
            String applicationName = (String) it.next();
            out.println(" application name: " + applicationName);

            for (Iterator it2 = ((HashMap) registeredAppMap.get(applicationName)).keySet().iterator(); it2.hasNext();)
            {
                out.println("  address " + ((PageAddress) it2.next()).toString());
            }
        }

        for (Iterator it = defaultPadMap.keySet().iterator(); it.hasNext();)
        {
            String applicationName = (String) it.next();
            out.print(" application name: " + applicationName);
            out.println(" has default Pad " + (String) defaultPadMap.get(applicationName));
        }
        out.println("--------------------------------------");
    }

    /**
     * @param applicationName	registered applications
     * @return application names as key and addresses and pad file locations as pairs
     */
    static HashMap getAddressMap(String applicationName)
    {
        // Returns the live inner map from page address to canonical PAD path, or null when nothing
        // non-default is registered for the name. unregisterPad replaces this map rather than
        // editing it.
        return (HashMap) registeredAppMap.get(applicationName);
    }

    //----------------------------------------------------------------------
    public static final Iterator getApplicationNames()
    {
        padMapApplicationNames();
        registeredApplicationNames();
        Set returnSet = null;

        // The result is the union of loaded and registered names; names that only have a default
        // PAD are not included. When both are empty, the iterator runs over the shared empty set.
        if (padMapApplicationNames().isEmpty() && registeredApplicationNames().isEmpty())
        {
            returnSet = Collections.EMPTY_SET;
        }
        else
        {
            returnSet = new HashSet();
            returnSet.addAll(padMapApplicationNames());
            returnSet.addAll(registeredApplicationNames());
        }
        return returnSet.iterator();
    }

    /**
     * @param applicationName
     * @return	full path for the default PAD file of the specified application
     */
    static String getDefaultPad(String applicationName)
    {
        return (String) defaultPadMap.get(applicationName);
    }

    //----------------------------------------------------------------------
    public static final PublicKey getPLSPublicKey(int keyId)
    {
        Object returnObject;

        synchronized (PLSPublicKeyMap)
        {
            // Returns null when no certificate with this key id has been loaded.
            returnObject = PLSPublicKeyMap.get(new Integer(keyId));
        }
        return (PublicKey) returnObject;
    }

    /**
     * @return	the PAD map containing the PenMilador
     * 		application names as key and the PAD parser storages as value
     */
    static Map getPadMap()
    {
        // Returns the live map, guarded by the class lock of the padMap methods. unloadAllPads
        // replaces it, so a reference taken earlier keeps the old entries.
        return padMap;
    }

    //----------------------------------------------------------------------
    private static final PadLicense getStandardizedServiceLicense(String applicationName)
    {
        Object returnLicense;

        synchronized (standardizedServiceLicenseMap)
        {
            returnLicense = standardizedServiceLicenseMap.get(applicationName);
        }
        return (PadLicense) returnLicense;
    }

    /**
     * @param applicationName	the name of the PenMilador application
     * @return	true if a default PAD is registered
     */
    public static boolean isDefaultPadRegistered(String applicationName)
    {
        return defaultPadMap.containsKey(applicationName);
    }

    //----------------------------------------------------------------------
    public static final boolean isPadLoaded(String applicationName)
    {
        return padMapHasApplication(applicationName);
    }

    /**
     * @param applicationName	the name of the PenMilador application
     * @return	true if at least one PAD is registered
     */
    public static boolean isPadRegistered(String applicationName)
    {
        return registeredAppMap.containsKey(applicationName);
    }

    /**
     * Loads the pen-owner's keystore on the server.
     * Note that this keystore will be made available to
     * <i>all</i> Pen instances created with the <tt>PenHome</tt> class.
     *
     * @param keystoreFile the keystore in which to look for private keys
     * @param passwd the password needed to unlock the keystore
     * @throws FormatException if the keystore could not be read
     */
    public static final void loadKeyStore(File keystoreFile, String passwd)
            throws FormatException
    {
        try
        {
            // The field is assigned only after the handler is built, so a keystore that fails to
            // load leaves the previous one in place.
            keyStoreHandler = new KeyStoreHandler(keystoreFile, passwd, "keytool");
            // On first use this looks up the class object for the log call and caches it.
            Log.trace(penHomeClass == null
                            ? (penHomeClass = PenHome.classForName("com.milador.api.core.PenHome")) :
                            penHomeClass,
                    "PenHome: KeyStore loaded, name == "
                            + keystoreFile.getAbsolutePath());
        }
        catch (Exception x)
        {
            // Every exception from loading is wrapped as FormatException, with the cause kept.
            throw new FormatException("PenHome.loadKeyStore(): exception thrown",
                    x);
        }
    }

    /**
     * Loads a PLS public key certificate from a file and stores the
     * PLS public key extracted from the file in a map, using the key
     * id as index.
     *
     * @param PLSPublicKeyCertificateFile the PLS public key certificate file
     * @throws FormatException if the certificate could not be read
     */
    public static final void loadPLSCertificate(File PLSPublicKeyCertificateFile)
            throws FormatException
    {
        // The whole file read happens under the map's monitor, so getPLSPublicKey callers wait
        // while a certificate is being loaded.
        synchronized (PLSPublicKeyMap)
        {

            try
            {
                PublicKey publicKey =
                        CertificateHandler.getPublicKey(PLSPublicKeyCertificateFile.getAbsolutePath());
                // A certificate whose key id is already loaded replaces the earlier key.
                PLSPublicKeyMap.put(new Integer(publicKey.getKeyId()),
                        (Object) publicKey);
                Log.trace(penHomeClass == null
                                ? (penHomeClass = PenHome.classForName("com.milador.api.core.PenHome")) :
                                penHomeClass,
                        "PenHome: PLSCertificate loaded, id == "
                                + publicKey.getKeyId() + " name == "
                                + PLSPublicKeyCertificateFile.getAbsolutePath());
            }
            catch (Exception ex)
            {
                throw new FormatException("PenHome.loadPLSCertificate(): "
                        + "exception thrown ", ex);
            }
        }
    }

    /**
     * Loads the PAD associated with the specified application
     * from the specified file object. If a PAD is already loaded
     * for the application, the new PAD is added to it.
     *
     * @param applicationName the name of the application for which the
     *                        file should be loaded
     * @param f               the file object that should be loaded as a PAD format/description
     * @throws FormatException 	  if the file is not correct according to the PAD
     * 	format
     * @throws IllegalValueException if applicationName is empty
     */
    public static final void loadPad(String applicationName, File f)
            throws IllegalValueException,
            FormatException,
            NotAllowedException
    {
        // A plain load is not a standardized service and defaults to strict.
        loadPad(applicationName, f, false, true);
    }

    //----------------------------------------------------------------------
    public static final void loadPad(String applicationName,
                                     File f,
                                     boolean strict)
            throws IllegalValueException,
            FormatException,
            NotAllowedException
    {
        loadPad(applicationName, f, false, strict);
    }

    private static final void loadPad(String applicationName,
                                      File f,
                                      boolean isStandardizedService,
                                      boolean strict)
            throws IllegalValueException, FormatException, NotAllowedException
    {
        InputStream fileStream = null;
        try
        {
            // FileNotFoundException is an IOException, so a missing file ends up as
            // FormatException.
            fileStream = new FileInputStream(f);
            loadPad(applicationName, fileStream, isStandardizedService, strict);
        }
        catch (IOException e)
        {
            throw new FormatException("PenHome.loadPad(): could not read PAD file", e);
        }
        finally
        {
            // The stream is closed even when parsing or storing fails. A failing close is ignored
            // so it cannot hide the original exception.
            if (fileStream != null)
            {
                try
                {
                    fileStream.close();
                }
                catch (IOException e)
                {
                    // Ignored
                }
            }
        }
    }

    //----------------------------------------------------------------------
    public static final void loadPad(String applicationName,
                                     InputStream is,
                                     boolean strict)
            throws IllegalValueException,
            FormatException,
            NotAllowedException
    {
        // The caller keeps ownership of the stream; it is not closed here.
        loadPad(applicationName, is, false, strict);
    }

    private static final void loadPad(String applicationName,
                                      InputStream is,
                                      boolean isStandardizedService,
                                      boolean strict)
            throws IllegalValueException, FormatException, NotAllowedException
    {
        // A null name fails here with NullPointerException, before padMapPut's own null check is
        // reached.
        if (applicationName.length() == 0)
        {
            throw new IllegalValueException("empty applicationName");
        }

        try
        {
            // The stream is parsed before any state changes, so a malformed PAD leaves padMap and
            // the license map untouched.
            PadParser padParser = new PadParser(is);
            ExtendedPadParser extendedPadParser = ExtendedPadParserFactory.create(padParser);
            padMapPut(applicationName, extendedPadParser, strict);

            // The license is stored only after padMapPut succeeded, so a rejected PAD never
            // records a license. A repeated load replaces the earlier license.
            if (isStandardizedService)
            {
                PadLicense padLicense;

                synchronized (standardizedServiceLicenseMap)
                {

                    padLicense = padParser.getPadLicense();
                    standardizedServiceLicenseMap.put(applicationName, padLicense);
                }
            }
        }
        catch (PadException pe)
        {
            throw new FormatException("Error in PAD format", pe);
        }

    }

    /**
     * Does nothing.
     *
     * @param f the file that should be loaded as a Pen-Capabilities format
     */
    public static final void loadPenCapabilities(File f)
    {
    }

    /**
     * Loads the PAD associated with the specified Standardized service
     * from the specified file object and stores its PAD license. If this
     * method is called twice for any Standardized service, the second call
     * will override the license of any previous call for that same
     * Standardized service.
     *
     * @param applicationName the name of the Standardized service for which the
     *                        file should be loaded
     * @param f               the file object that should be loaded as a Pad format/description
     * @throws FormatException 	  if the file is not correct according to the PAD
     * 	format
     * @throws IllegalValueException if applicationName is empty
     */
    public static final void loadStandardizedServiceLicense(String applicationName,
                                                            File f)
            throws IllegalValueException,
            FormatException,
            NotAllowedException
    {
        loadPad(applicationName, f, true, true);
    }

    /**
     * @param padNameStr	the name of the application
     * @return	true if at least one PAD is registered for the application
     */
    public static boolean padIsRegistered(String padNameStr)
    {
        return registeredAppMap.containsKey(padNameStr);
    }

    //----------------------------------------------------------------------
    static synchronized Set padMapApplicationNames()
    {
        // Returns a live key view of padMap. The lock covers only fetching the view, not the
        // caller's later iteration.
        return padMap.keySet();
    }

    //----------------------------------------------------------------------
    static synchronized PadParserStorage padMapGet(String applicationName)
            throws IllegalValueException
    {
        // null is rejected, while an unknown name returns null instead of throwing.
        if (applicationName == null)
        {
            throw new IllegalValueException("PenHome.padMapGet(): "
                    + "applicationName == null");
        }
        else if (padMap.containsKey(applicationName))
        {
            return (PadParserStorage) padMap.get(applicationName);
        }
        else
        {
            return null;
        }
    }

    //----------------------------------------------------------------------
    static synchronized boolean padMapHasApplication(String applicationName)
    {
        return padMap.containsKey(applicationName);
    }

    //----------------------------------------------------------------------
    private static synchronized void padMapPut(String applicationName,
                                               ExtendedPadParser extendedPadParser,
                                               boolean strict)
            throws IllegalValueException, NotAllowedException
    {
        if (applicationName == null)
        {
            throw new IllegalValueException("PenHome.padMapPut(): "
                    + "applicationName == null");
        }

        PadParserStorage padParserStorage = null;
        // A second load for the same name merges into the existing storage and passes strict on.
        // The entry keeps pointing at the same storage object.
        if (padMap.containsKey(applicationName))
        {
            padParserStorage = (PadParserStorage) padMap.get(applicationName);
            padParserStorage.add(extendedPadParser, strict);
            padMap.remove(applicationName);
            padMap.put(applicationName, padParserStorage);
        }
        else
        {
            // The first PAD for a name starts a new storage.
            padParserStorage = PadParserStorageFactory.create(extendedPadParser);
            padMap.put(applicationName, padParserStorage);
        }
    }

    //----------------------------------------------------------------------
    private static synchronized void padMapRemove(String applicationName)
    {
        padMap.remove(applicationName);
    }

    //----------------------------------------------------------------------
    private static synchronized void padMapRemoveAll()
    {
        // Replaces the map instead of clearing it, so maps or key sets handed out earlier keep
        // their old entries.
        padMap = new HashMap();
    }

    //----------------------------------------------------------------------
    public static final Pen read(InputStream is)
            throws PenCreationException
    {
        return read(is, null);
    }

    //----------------------------------------------------------------------
    public static final Pen read(InputStream is,
                                 String applicationName)
            throws PenCreationException
    {
        PadLicense padLicense = null;
        PadParserStorage padParserStorage = null;

        try
        {
            // Unlike create, a name with no loaded PAD is not an error here; the pen gets null
            // storage.
            if (applicationName != null)
            {
                padParserStorage = padMapGet(applicationName);
                padLicense = getStandardizedServiceLicense(applicationName);
            }

            return new PenImpl(is,
                    padParserStorage,
                    padLicense,
                    applicationName);
        }
        catch (IllegalValueException e)
        {
            throw new PenCreationException("PenHome.create(): Illegal application name: "
                    + applicationName, e);
        }
    }

    /**
     * Registers a PAD as the default PAD for the specified application.
     * For each application there can be several PADs registered, but there can be only
     * one default PAD, which means that calling the method several turn will override
     * any previous PAD registered for the application. However, if you have some custom PADs
     * to be used by your application that is not the default, you register them as non-default PADs.
     *
     * @param applicationName	applicationName the name of the application to register
     * @param padFile	padFile the PAD file to register
     * @throws FormatException if the file is not correct according to the PAD format
     * @throws NotAllowedException if applicationName is already in use for loaded PADs
     * @throws IllegalValueException if the PAD file path is illegal
     */
    public static final void registerDefaultPad(String applicationName, File padFile)
            throws IllegalValueException, FormatException, NotAllowedException
    {
        // A default registration stores only the canonical path. The file is still fully parsed
        // first, so a malformed file is rejected.
        registerPad(applicationName, padFile, true);
    }

    /**
     * Registers a PAD as the default PAD for the specified application.
     * Note that for each application there can be several PADs registered,
     * but there can be only one default PAD, which means that calling the method
     * several turn will override any previous PAD registered for the application.
     * However, registering one default PAD for your application, does not exclude using
     * other non-default PADs.
     *
     * @param applicationName	applicationName the name of the application to register
     * @param padFileName	padFileName the full path to the PAD file to register
     * @throws FormatException if the file is not correct according to the PAD format
     * @throws NotAllowedException if applicationName is already in use for loaded PADs
     * @throws IllegalValueException if the PAD file path is illegal
     */
    public static final void registerDefaultPad(String applicationName, String padFileName)
            throws IllegalValueException, FormatException, NotAllowedException
    {
        File f = new File(padFileName);
        registerPad(applicationName, f, true);
    }

    /**
     * Registers a PAD non-uniquely for the specified application. For each application
     * there can be several PADs registered, but there can be only one that can act as the
     * default PAD that can be used regardless of which PAD the received pen-data refers to.
     * However, the PADs registered as non-default can only be applied with pen-data
     * referring to that PAD. Using this method you can register a custom PAD e.g., that
     * currently is not in use.
     *
     * @param applicationName	applicationName the name of the application to register
     * @param padFile	padFile the PAD file to register
     * @throws FormatException if the file is not correct according to the PAD format
     * @throws NotAllowedException if applicationName is already in use for loaded PADs
     * @throws IllegalValueException if the PAD file path is illegal
     */
    public static final void registerPad(String applicationName, File padFile)
            throws IllegalValueException, FormatException, NotAllowedException
    {
        registerPad(applicationName, padFile, false);
    }

    /**
     * Register the Pad, or the default Pad for the specified application.
     *
     * @param applicationName applicationName the name of the application to register
     * @param padFile         padFile the PAD file to register
     * @param theDefaultPad   if true register as default pad
     * @throws FormatException       if the file is not correct according to the PAD format
     * @throws NotAllowedException   when pad already in use for loaded pads
     * @throws IllegalValueException if the PAD file path is illegal
     */
    private static final void registerPad(String applicationName, File padFile, boolean theDefaultPad)
            throws IllegalValueException, FormatException, NotAllowedException
    {
        // A name already used by loadPad cannot be registered. The reverse is not checked: loadPad
        // accepts names that are already registered.
        if (padMap.containsKey(applicationName))
        {
            throw new NotAllowedException(applicationName + " already in use for loaded PADs");
        }

        PadParser p;
        try
        {
            // Any parser exception becomes FormatException before the path is resolved or any map
            // is touched.
            p = new PadParser(padFile);
        }
        catch (Exception e)
        {
            throw new FormatException("Pad Parser error!", e);
        }

        String path = null;
        try
        {
            // Canonical paths let unregisterPad match the same file even when it is given through
            // a different relative path.
            path = padFile.getCanonicalPath();
        }
        catch (Exception e)
        {
            throw new IllegalValueException("Illegal PAD file path", e);
        }

        if (theDefaultPad)
        {
            // A new default replaces any earlier default for the name. The page addresses of a
            // default PAD are not recorded.
            synchronized (defaultPadMap)
            {
                // Set default Pad
                defaultPadMap.put(applicationName, path);
            }
        }
        else
        {
            synchronized (registeredAppMap)
            {
                HashMap appMap;
                // Check if this application already exists
                // if it exists - use its map
                if (!registeredAppMap.containsKey(applicationName))
                {
                    appMap = new HashMap();
                    registeredAppMap.put(applicationName, appMap);
                }
                else
                {
                    appMap = (HashMap) registeredAppMap.get(applicationName);
                }

                // Add all pages in the Pad to the address map of the current application 
                for (Iterator it = p.getPages().getPages(); it.hasNext();)
                {
                    // Each page address maps to one path. An address already claimed by an earlier
                    // PAD of the same application is taken over by this one.
                    appMap.put(((PadPage) it.next()).getAddress(), path);
                }
            }
        }
    }

    /**
     * Registers a PAD non-uniquely for the specified application. For each application
     * there can be several PADs registered, but there can be only one that can act as the
     * default PAD that can be used regardless of which PAD the received pen-data refers to.
     * However, the PADs registered as non-default can only be applied with pen-data
     * referring to that PAD. Using this method you can register a custom PAD e.g., that
     * currently is not in use.
     *
     * @param applicationName	the name of the application to register
     * @param padFileName	the PAD file (including path) to register
     * @throws FormatException if the file is not correct according to the PAD format
     * @throws NotAllowedException if applicationName is already in use for loaded PADs
     * @throws IllegalValueException if the PAD file path is illegal
     */
    public static final void registerPad(String applicationName,
                                         String padFileName)
            throws IllegalValueException, FormatException, NotAllowedException
    {
        File f = new File(padFileName);
        registerPad(applicationName, f, false);
    }

    /**
     * Registers a PAD as the default PAD for the specified application.
     * Note that for each application there can be several PADs registered,
     * but there can be only one default PAD, which means that calling the method
     * several turn will override any previous PAD registered for the application.
     * However, registering one default PAD for your application, does not exclude using
     * other non-default PADs.
     *
     * @param applicationName the name of the application to register
     * @param padFileName     the full path to the PAD file to register
     * @throws FormatException       if the file is not correct according to the PAD format
     * @throws NotAllowedException   if applicationName is already in use for loaded PADs
     * @throws IllegalValueException if the PAD file path is illegal
     */
    public static final void registerPadAsDefault(String applicationName,
                                                  String padFileName)
            throws IllegalValueException, FormatException, NotAllowedException
    {
        File f = new File(padFileName);
        registerPad(applicationName, f, true);
    }

    /**
     * @return	the registered application names
     */
    private static Set registeredApplicationNames()
    {
        synchronized (registeredAppMap)
        {
            // Returns a live key view; the monitor is released before the caller iterates it.
            return registeredAppMap.keySet();
        }
    }

    //----------------------------------------------------------------------
    public static final void unloadAllPads()
    {
        // Only loaded PADs are dropped; registered and default PADs are kept.
        padMapRemoveAll();
    }

    //----------------------------------------------------------------------
    public static final void unloadPad(String applicationName)
    {
        padMapRemove(applicationName);
    }

    /**
     * Removes all the registered PADs.
     */
    public static void unregisterAllPads()
    {
        synchronized (registeredAppMap)
        {
            // The two maps are cleared under separate monitors, one after the other.
            registeredAppMap.clear();
        }

        synchronized (defaultPadMap)
        {
            defaultPadMap.clear();
        }
    }

    /**
     * Removes the default PAD for the specified application.
     *
     * @param applicationName the name of the application for which to remove the default PAD
     */
    public static void unregisterDefaultPad(String applicationName)
    {

        synchronized (defaultPadMap)
        {
            defaultPadMap.remove(applicationName);
        }
    }

    /**
     * Removes all PADs registered for the specified application.
     *
     * @param applicationName the name of the application for which to remove the PADs
     */
    public static void unregisterPad(String applicationName)
    {

        synchronized (registeredAppMap)
        {
            // Removes both the non-default addresses and the default PAD of the application.
            registeredAppMap.remove(applicationName);
        }

        synchronized (defaultPadMap)
        {
            defaultPadMap.remove(applicationName);
        }
    }

    /**
     * @param applicationName	the name of the application for which to remove the PAD
     * @param padNameStr	the PAD to remove
     */
    public static void unregisterPad(String applicationName, String padNameStr)
    {

        String canonicalPath = null;
        try
        {
            canonicalPath = new File(padNameStr).getCanonicalPath();
        }
        catch (IOException e)
        {
            // A path that cannot be canonicalized removes nothing and raises no error.
            return;
        }

        // Remove from non-default PADs
        synchronized (registeredAppMap)
        {
            // Remove the PADs of this type from the application address map
            HashMap addressMap = (HashMap) registeredAppMap.get(applicationName);
            // Surviving entries are copied into a new map, so an address map handed out earlier by
            // getAddressMap keeps the removed entries.
            HashMap newMap = new HashMap();

            // There was PAD map for the application stored
            if (addressMap != null)
            {
                // The map contains the PAD file to be removed 
                if (addressMap.containsValue(canonicalPath))
                {
                    for (Iterator it = addressMap.entrySet().iterator(); it.hasNext();)
                    {

                        Map.Entry m = (Map.Entry) it.next();

                        // The current entry is not the PAD to remove, so store in the new map
                        if (!canonicalPath.equals((String) m.getValue()))
                        {
                            newMap.put(m.getKey(), m.getValue());
                        }
                    }

                    // All the PADs has been removed
                    if (newMap.isEmpty())
                    {
                        // An application left with no addresses is dropped from registeredAppMap,
                        // so isPadRegistered then returns false for it.
                        registeredAppMap.remove(applicationName);
                    }
                    // Only some of the PADs has been removed
                    else
                    {
                        registeredAppMap.put(applicationName, newMap);
                    }
                }
            }
        }

        // Remove from default PADs
        synchronized (defaultPadMap)
        {
            String defaultPad = (String) defaultPadMap.get(applicationName);
            // The default is removed only when it is the same canonical file; any other default
            // stays.
            if (defaultPad != null &&
                    defaultPad.equals(canonicalPath))
            {
                defaultPadMap.remove(applicationName);
            }
        }

    }

    /**
     * Method for sending a string + HTTP headers, with UTF-8 encoding
     * in the body.
     */
    private static void writePenResponse(HttpServletResponse response,
                                         int messageId,
                                         String[] insertionStrings)
    {
        // Note that the body has a tab before each insertion string - even empty,
        // and also a trailing tab after the last one.

        try
        {
            // The body is the prefix, then each field after a tab, then one trailing tab. Id 11
            // with the single string "abc" gives "L_STR_11", a tab, "abc", seven tabs for the
            // empty fields and a final tab, nine tabs in all.
            String messageText = "L_STR_" + messageId;
            for (int i = 0; i < MAX_INSERTION_STRINGS; i++)
            {
                // A null element throws here and is only logged, so nothing is written to the
                // response.
                if (i < insertionStrings.length)
                {
                    // Make sure the insertion string i doesn't exceed MAX_STRING_LENGTH:
                    int stringLen = Math.min(insertionStrings[i].length(),
                            MAX_STRING_LENGTH);
                    messageText += '\t'
                            + insertionStrings[i].substring(0, stringLen);
                }
                else
                {
                    messageText += '\t';
                }
            }

            messageText += '\t';
            // The content length must be the UTF-8 byte count, not the char count, because
            // non-ASCII chars take more than one byte each.
            byte[] tempByte = messageText.getBytes("UTF-8");
            response.setContentType("text/plain");
            response.setHeader("Pragma", "no-cache");
            response.setHeader("Cache-Control", "no-store");
            response.setStatus(STATUS_CODE_SYSTEM_ERROR);
            response.setContentLength(tempByte.length);
            // Expires at time 0 marks the response as already stale, alongside the no-cache
            // headers.
            response.setDateHeader("Expires", 0);

            OutputStream out = response.getOutputStream();
            out.write(tempByte);
            out.flush();
            // Closing the output stream ends the response, and nothing more can be written to it
            // afterwards.
            out.close();

        }
        catch (Exception e)
        {
            // Failures are logged, never thrown, so the client may get a partial response or none.
            Log.logError(e.toString());
        }
    }

    /**
     * Method for sending a string + HTTP headers, with UTF-8 encoding
     * in the body.
     */
    public static void writePenResponse(HttpServletResponse response,
                                        String messageText)
    {
        // The whole text becomes the single insertion string. It is cut to 162 chars and followed
        // by seven empty fields.
        writePenResponse(response,
                DEFAULT_MESSAGE_ID,
                new String[]{messageText});
    }

}
