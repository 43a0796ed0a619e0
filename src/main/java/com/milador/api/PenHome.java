package com.milador.api;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Facade that delegates to com.milador.api.core.PenHome and wraps the core
 * exceptions in the exceptions of this package.
 *
 * @see Pen
 * @see Pad
 */
public final class PenHome
{
    /**
     * Private and empty so the class cannot be instantiated. Every member is static and forwards
     * to the method of the same or a similar name on the core PenHome in com.milador.api.core.
     */
    private PenHome()
    {}

    /**
     * Clears the cache of ticket-ids.
     *
     * @see PenHome#createTicketIdCache
     */
    public static final void clearTicketIdCache()
    {
        // Delegates without checks. It pairs with createTicketIdCache, which sets up the cache
        // this clears.
        com.milador.api.core.PenHome.clearTicketIdCache();
    }

    /**
     * Creates a Pen by reading http-header-fields from request.
     *
     * @param request HttpServletRequest that wraps needed http-header-fields from
     * the pen.
     * @param response HttpServletResponse that will be used by PenHome to return
     * the pen a response.
     * @throws PenCreationException in case an internal error occured when creating
     * a Pen.
     * @return A Pen object that corresponds to the one the pen represents
     */
    public static final Pen create(
        HttpServletRequest request,
        HttpServletResponse response)
    throws PenCreationException {

        try {
            // Each call wraps the core pen in a new PenImpl, so two calls never return the same
            // Pen object. Passing null as the pen-name makes this overload the same as
            // create(request, response, null).
            return new PenImpl(com.milador.api.core.PenHome.create(request, response, null));
        } catch (com.milador.api.core.PenCreationException e) {
            // The wrapper carries an empty message, so the core exception's details are reachable
            // only through getCause(). Unchecked exceptions from the core are not caught here and
            // reach the caller unwrapped.
            throw new PenCreationException("", e);
        }
    }

    /**
     * Creates a Pen by reading http-header-fields from request.
     *
     * @param request HttpServletRequest that wraps needed http-header-fields from
     * the pen.
     * @param response HttpServletResponse that will be used by PenHome to return
     * the pen a response.
     * @param penName A string that is used as an internal pen-name. Can be null.
     * @throws PenCreationException in case an internal error occured when creating
     * a Pen.
     * @return A Pen object that corresponds to the one the pen represents
     */
    public static final Pen create(
        HttpServletRequest request,
        HttpServletResponse response,
        String penName)
    throws PenCreationException {

        try {
            // penName is handed on unchanged, null included.
            return new PenImpl(com.milador.api.core.PenHome.create(request, response, penName));
        } catch (com.milador.api.core.PenCreationException e) {
            throw new PenCreationException("", e);
        }
    }

    /**
     * Method that initialise a cache for ticket-ids for all pens.
     */
    public static final void createTicketIdCache()
    {
        com.milador.api.core.PenHome.createTicketIdCache();
    }

    /**
     * Method that initialise a cache for ticket-ids for all pens.
     *
     * @param maxEntries indicates how big the cache should be
     * @param entryTimeout how long an entry stays in the cache
     */
    public static final void createTicketIdCache(
        int maxEntries,
        int entryTimeout)
    {
        // Both values reach the core unchanged, and this facade does no range check. The javadoc
        // gives no unit for entryTimeout.
        com.milador.api.core.PenHome.createTicketIdCache(maxEntries, entryTimeout);
    }


    /**
     * Tells if the pad with the given unique string-token, called documentCode,
     * is registered as the default pad.
     *
     * @param   documentCode is the unique string-token that this pad will be
     * checked for.
     * @return  true if the pad is registered as the pad that will be used by
     * default.
     * @see PenHome#registerPadAsDefault
     */
    public static boolean defaultPadIsRegistered(String documentCode)
    {
        // Like the other boolean queries, this forwards directly and declares no checked
        // exception, so the core lookup declares none either.
        return com.milador.api.core.PenHome.defaultPadIsRegistered(documentCode);
    }
    /**
     * Gets a listing of all loaded applications.
     *
     * @see Pad
     *
     * @return
     *     an Iterator of Strings, each string
     *     represents the applicationName of the Pad.
     */
    public static Iterator getApplicationNames()
    {
        // The core Iterator is returned as is, raw-typed.
        return com.milador.api.core.PenHome.getApplicationNames();
    }

    /**
     * Tells if a pad is loaded.
     *
     * @param   documentCode is the unique string-token that this pad will be
     * checked for.
     * @return  true if pad with this documentCode is currently loaded.
     * @see    Pad
     * @see PenHome#loadPad
     */
    public static boolean isPadLoaded(String documentCode)
    {
        return com.milador.api.core.PenHome.isPadLoaded(documentCode);
    }

    /**
     * Loads private keys used for stroke-decryption.
     *
     * @param padPrivateKeyFile the key store file
     * @param tldPassword the key store password
     * @throws FormatException if an error occured while reading keyStore-file.
     * @see Pad
     * @see Stroke
     */
    public static final void loadKeyStore(File padPrivateKeyFile, String tldPassword)
    throws FormatException
    {
        try {
            // The file and password go to the core as given. Only the core FormatException is
            // translated, with an empty message and the original as cause.
            com.milador.api.core.PenHome.loadKeyStore(padPrivateKeyFile, tldPassword);
        } catch (com.milador.api.core.FormatException e) {
            throw new FormatException("", e);
        }
    }

    /**
     * Loads the Pad-license server's certificate.
     *
     * @param   keyFile is a file that contains the certificate.
     * @throws FormatException if an error occured while reading the file.
     */
    public static final void loadPLSCertificate(File keyFile)
    throws FormatException
    {
        try {
            com.milador.api.core.PenHome.loadPLSCertificate(keyFile);
        } catch (com.milador.api.core.FormatException e) {
            throw new FormatException("", e);
        }
    }

    /**
     * Loads a pad from a file without logging progress.
     *
     * @param documentCode is the code that we try to load the pad with.
     * @param f a file containing code data.
     * @throws IllegalValueException if args are illegal.
     * @throws FormatException if the pad could not be read.
     * @throws NotAllowedException if the pad may not be loaded.
     */
    public static final void loadPad(
        String documentCode,
        File f)
    throws IllegalValueException, FormatException, NotAllowedException
    {
        try {
            // Forwards false for logProgress, so this overload never asks the core to log loading
            // progress.
            com.milador.api.core.PenHome.loadPad(documentCode, f, false);
        } catch (com.milador.api.core.IllegalValueException e) {
            throw new IllegalValueException("", e);
        } catch (com.milador.api.core.FormatException e) {
            throw new FormatException("", e);
        } catch (com.milador.api.core.NotAllowedException e) {
            throw new NotAllowedException("", e);
        }
    }

    /**
     * Loads a pad from a file.
     *
     * @param documentCode is the code that we try to load the pad with.
     * @param f a file containing code data.
     * @param logProgress if true log pad-loading progress and informaion to the
     *        log-file
     * @throws IllegalValueException if args are illegal.
     * @throws FormatException if the pad could not be read.
     * @throws NotAllowedException if the pad may not be loaded.
     */
    public static final void loadPad(
        String documentCode,
        File f,
        boolean logProgress)
    throws IllegalValueException, FormatException, NotAllowedException
    {
        try {
            // Only the three listed core exceptions are translated. Each becomes the same-named
            // exception of this package, with an empty message and the original as cause.
            com.milador.api.core.PenHome.loadPad(documentCode, f, logProgress);
        } catch (com.milador.api.core.IllegalValueException e) {
            throw new IllegalValueException("", e);
        } catch (com.milador.api.core.FormatException e) {
            throw new FormatException("", e);
        } catch (com.milador.api.core.NotAllowedException e) {
            throw new NotAllowedException("", e);
        }
    }

    /**
     * Loads a pad from an input stream without logging progress.
     *
     * @param documentCode is the code that we try to load the pad with.
     * @param inputStream containing pad padData.
     * @throws IllegalValueException if args are illegal.
     * @throws FormatException if the pad could not be read.
     * @throws NotAllowedException if the pad may not be loaded.
     */
    public static final void loadPad(
        String documentCode,
        InputStream inputStream)
    throws IllegalValueException, FormatException, NotAllowedException
    {
        try {
            // Same as the File overload, with false for logProgress. The stream goes to the core
            // as given, and this method neither opens nor closes it.
            com.milador.api.core.PenHome.loadPad(documentCode, inputStream, false);
        } catch (com.milador.api.core.IllegalValueException e) {
            throw new IllegalValueException("", e);
        } catch (com.milador.api.core.FormatException e) {
            throw new FormatException("", e);
        } catch (com.milador.api.core.NotAllowedException e) {
            throw new NotAllowedException("", e);
        }
    }

    /**
     * Loads a pad from an input stream.
     *
     * @param documentCode is the code that we try to load the pad with.
     * @param inputStream containing pad padData.
     * @param logProgress if true log pad-loading progress and informaion to the
     *        log-file
     * @throws IllegalValueException if args are illegal.
     * @throws FormatException if the pad could not be read.
     * @throws NotAllowedException if the pad may not be loaded.
     */
    public static final void loadPad(
        String documentCode,
        InputStream inputStream,
        boolean logProgress)
    throws IllegalValueException, FormatException, NotAllowedException
    {
        try {
            com.milador.api.core.PenHome.loadPad(documentCode, inputStream, logProgress);
        } catch (com.milador.api.core.IllegalValueException e) {
            throw new IllegalValueException("", e);
        } catch (com.milador.api.core.FormatException e) {
            throw new FormatException("", e);
        } catch (com.milador.api.core.NotAllowedException e) {
            throw new NotAllowedException("", e);
        }
    }

    /**
     * @param   documentCode is the unique string-token that this pad will be
     * checked for.
     * @return  true if this pad is registered.
     * @see PenHome#unloadPad
     * @see PenHome#unregisterPad
     * @see PenHome#unregisterAllPads
     */
    public static boolean padIsRegistered(String documentCode)
    {
        return com.milador.api.core.PenHome.padIsRegistered(documentCode);
    }

    /**
     * Creates a Pen from the data in the InputStream padData.
     *
     * @param padData The InputStream containing the serialized pen.
     * @throws PenCreationException in case an internal error occured when creating
     * a Pen.
     * @see Pen
     * @return A Pen object that corresponds to the one the pen represents
     */
    public static final Pen read(InputStream padData)
    throws PenCreationException
    {
        try {
            // Wrapped the same way as create: a fresh PenImpl around the core pen. This uses the
            // core one-argument read, so no pen-name is passed.
            return new PenImpl(com.milador.api.core.PenHome.read(padData));
        } catch (com.milador.api.core.PenCreationException e) {
            throw new PenCreationException("", e);
        }
    }

    /**
     * Creates a Pen from the data in the InputStream
     * padData.
     *
     * @param padData The InputStream containing the serialized pen.
     * @param penName A string that is used as an internal pen-name.
     * @throws PenCreationException in case an internal error occured when creating
     * a Pen.
     * @see Pen
     * @return A Pen object that corresponds to the one the pen represents
     */
    public static final Pen read(InputStream padData, String penName)
    throws PenCreationException
    {
        try {
            // penName is handed to the core unchanged.
            return new PenImpl(com.milador.api.core.PenHome.read(padData, penName));
        } catch (com.milador.api.core.PenCreationException e) {
            throw new PenCreationException("", e);
        }
    }

    /**
     * Registers a pad for an application.
     *
     * @param   documentCode A unique string-token that will be used as an internal
     * reference to a code file.
     * @param   applicationName the application the pad is registered for
     * @see PenHome#registerPadAsDefault
     * @see PenHome#unRegisterDefaultPad
     * @see PenHome#unregisterAllPads
     * @throws IllegalValueException if args are illegal.
     * @throws FormatException if the pad could not be read.
     * @throws NotAllowedException if the pad may not be registered.
     */
    public static final void registerPad(
        String documentCode,
        String applicationName)
    throws IllegalValueException, FormatException, NotAllowedException {

        try {
            com.milador.api.core.PenHome.registerPad(documentCode, applicationName);
        } catch (com.milador.api.core.IllegalValueException e) {
            throw new IllegalValueException("", e);
        } catch (com.milador.api.core.FormatException e) {
            throw new FormatException("", e);
        } catch (com.milador.api.core.NotAllowedException e) {
            throw new NotAllowedException("", e);
        }
    }


    /**
     * Mark that this pad will be used by default.
     *
     * @param   documentCode is the unique string-token that this pad will be
     * checked for.
     * @param   applicationName the application the pad is registered for.
     * @throws IllegalValueException if args are illegal.
     * @throws FormatException if the pad could not be read.
     * @throws NotAllowedException if the pad may not be registered.
     */
    public static void registerPadAsDefault(
        String documentCode,
        String applicationName)
    throws IllegalValueException, FormatException, NotAllowedException
    {

        try {
            // The core method is named registerDefaultPad, not registerPadAsDefault.
            com.milador.api.core.PenHome.registerDefaultPad(documentCode, applicationName);
        } catch (com.milador.api.core.IllegalValueException e) {
            // Unlike the other wrapping methods, this one copies the core exception's getInfo()
            // into the wrapper's message. Callers therefore see the detail without unwrapping the
            // cause.
            throw new IllegalValueException(e.getInfo(), e);
        } catch (com.milador.api.core.FormatException e) {
            throw new FormatException(e.getInfo(), e);
        } catch (com.milador.api.core.NotAllowedException e) {
            throw new NotAllowedException(e.getInfo(), e);
        }
    }

    /**
     * Removes the default registration of the pad with the specified
     * documentCode.
     *
     * @param   documentCode is the unique string-token that this pad will be
     * checked for.
     */
    public static void unRegisterDefaultPad(String documentCode)
    {
        // The core method is spelled unregisterDefaultPad with a lowercase r. The capital R exists
        // only in this facade's name.
        com.milador.api.core.PenHome.unregisterDefaultPad(documentCode);
    }

    /**
     * Unloads all pads.
     */
    public static void unloadAllPads()
    {
        com.milador.api.core.PenHome.unloadAllPads();
    }

    /**
     * Unloads this pad.
     *
     * @param   documentCode is the unique string-token that this pad will be
     * checked for.
     */
    public static void unloadPad(String documentCode)
    {
        com.milador.api.core.PenHome.unloadPad(documentCode);
    }

    /**
     * Unregisters all pads.
     */
    public static void unregisterAllPads()
    {
        com.milador.api.core.PenHome.unregisterAllPads();
    }

    /**
     * Unregisters the pad for the specified
     * applicationName from that documentCode/pad-id.
     *
     * @param   documentCode is the unique string-token that this pad will be
     * checked for.
     * @param   applicationName the application the pad is unregistered from.
     */
    public static void unregisterPad(
        String documentCode,
        String applicationName)
    {
        com.milador.api.core.PenHome.unregisterPad(documentCode, applicationName);
    }

    /**
     * Unregisters the pad with the specified documentCode.
     *
     * @param   documentCode is the unique string-token that this pad will be
     * checked for.
     */
    public static void unregisterPads(String documentCode)
    {
        // Despite the plural name, this calls the core unregisterPad that takes only the
        // documentCode. That differs from unregisterPad(documentCode, applicationName) above,
        // which also passes an application name.
        com.milador.api.core.PenHome.unregisterPad(documentCode);
    }

    /**
     * This method writes strings used as pen-responses directly to a
     * HttpServletResponse.
     *
     * @param response HttpServletResponse that will be used to respond from the
     * server.
     * @param xml containing the string that will be sent as response from
     * the server.
     */
    public static void writePenResponse(
        HttpServletResponse response,
        String xml)
    {
        // No checked exception is declared here, so the core method declares none either. Any
        // failure while writing the response can only surface as an unchecked exception.
        com.milador.api.core.PenHome.writePenResponse(response, xml);
    }

}
