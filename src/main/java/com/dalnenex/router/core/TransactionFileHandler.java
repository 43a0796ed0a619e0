/*
 * Copies a pen transaction file into the app's pen data directory and records it in the database
 * as a transaction row plus a pgc file row. processPenTransactionFileIntoDB is the entry point. It
 * sends verifiable forms to verifyTransaction, which starts PrepareVerificationAsync, and
 * otherwise creates a transaction with status 0 or 99 depending on pending attachment, photo, GPS
 * or notary needs. Both paths go through processPenFileToDestinyDir,
 * createAndInsertPenTransactionBean and insertPGCFile, in that order. One instance, made by
 * createInstance, shares the DestinyService through a static field.
 */
package com.dalnenex.router.core;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.dalnenex.router.milador.NeoFormParser;
import com.dalnenex.router.milador.PgcParser;
import com.dalnenex.router.database.NotaryUserDAO;
import com.dalnenex.router.database.PenTransactionDAO;
import com.dalnenex.router.database.SavedSettingsDAO;
import com.dalnenex.router.database.TransactionFilesDAO;
import com.dalnenex.router.database.VerificationApplicationDAO;
import com.dalnenex.router.database.beans.PageRangeBean;
import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.database.beans.TransactionFileBean;
import com.dalnenex.router.exceptions.PlatformNotSupportedException;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.service.UploadingService;
import com.dalnenex.router.ui.activity.destiny.MainActivity;
import com.dalnenex.router.ui.fragments.attach.AttachFragment;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.FileTools;
import com.dalnenex.router.verification.PrepareVerificationAsync;

import java.io.File;
import java.sql.Timestamp;

public class TransactionFileHandler {

    private static final String TAG = TransactionFileHandler.class.getSimpleName();
    /**
     * Stays null until createInstance runs; getInstance returns it as is.
     */
    private static TransactionFileHandler tHandler;
    /**
     * Set only by the constructor, so the service from the first createInstance call is the one
     * used by every method.
     */
    private static DestinyService destinyService;

    private TransactionFileHandler(DestinyService destinyService)
    {
        TransactionFileHandler.destinyService = destinyService;
    }

    public static void createInstance(DestinyService destinyService)
    {
        // Later calls are ignored along with their service argument.
        if (tHandler == null)
            tHandler = new TransactionFileHandler(destinyService);
    }

    public static TransactionFileHandler getInstance()
    {
        return tHandler;
    }

    /**
     * Writes the details into the database and also copies the file to the destiny file directory.
     * Verifiable forms are handed over to verification. Otherwise the transaction is kept waiting
     * (status 99) while an attachment, a photo, a GPS location or notary input is still required.
     * @param penTransactionFile
     * @param mandatoryAttach: the transaction waits for an attachment
     * @param mandatoryPhoto: the photo attachment is mandatory
     * @param needGps: the transaction needs a GPS location
     * @param isVerification: check whether the form should go through verification
     * @return true if the transaction was passed on for further processing
     * @throws PlatformNotSupportedException
     */
    public synchronized boolean processPenTransactionFileIntoDB(File penTransactionFile, boolean mandatoryAttach, boolean mandatoryPhoto, boolean needGps, Location location, boolean isVerification) throws PlatformNotSupportedException {

        // The method is synchronized, so calls on the instance run one at a time. While
        // DestinyService reports a verification in progress, it returns false before touching the
        // file, and the source stays where it was.
        if (isVerification) {
            if(DestinyService.isVerifying())
                return false;
            // A non-verifiable form falls through to the normal path below, with isVerification
            // still true.
            if (isFormVerifiable(penTransactionFile)) {
                return verifyTransaction(penTransactionFile, mandatoryAttach, mandatoryPhoto, needGps, location, null);
            }
        }

        // Neo files are never renamed. For other files, pen-ID renaming happens only when
        // isVerification is true, which here means the form was checked and found not verifiable.
        File destinyPgcFile = processPenFileToDestinyDir(penTransactionFile, penTransactionFile.getName()
                                                                                              .contains(".neo") ? false : isVerification);
        if (destinyPgcFile != null) {
            // Verification flag 0; the row starts with status 2 and its final status is written
            // later by insertPGCFile.
            PenTransactionBean penTransactionBean = createAndInsertPenTransactionBean(penTransactionFile.lastModified(), destinyService, 0);
            // A key above zero means the transaction row was saved; otherwise the copied file is
            // not registered and false is returned.
            if (penTransactionBean.getKey() > 0) {
                // Status 0 means ready to upload. Each pending need, whether attachment, photo,
                // missing GPS fix or notary, switches it to 99 so the transaction waits.
                int status = 0;

                if (mandatoryAttach) {
                    penTransactionBean.setAwaitingAttach(true);
                    status = 99;
                }
                if (mandatoryPhoto) {
                    penTransactionBean.setMandatoryPhoto(true);
                    status = 99;
                }

                if (needGps) {
                    // With a fix available, its coordinates and fix time are stored and the
                    // transaction does not wait for GPS.
                    if (location != null) {
                        penTransactionBean.setGps(location.getLongitude(), location.getLatitude(), location.getAltitude(), new Timestamp(location.getTime()));
                    } else {
                        penTransactionBean.setAwaitingGps(true);
                        status = 99;
                    }
                }

                //check if Notary User
                String phoneNumber = DestinyService.getPhoneData()
                                                   .getNumber();
                // The notary check is keyed on the device phone number, so every transaction from
                // a registered notary user waits for notary input.
                NotaryUserDAO notaryUserDAO = new NotaryUserDAO();
                if (notaryUserDAO.getNotaryUser(phoneNumber, DestinyService.getDestinyServiceInstance()
                                                                           .getApplicationContext()) != null) {
                    penTransactionBean.setAwaitingNotary(true);
                    penTransactionBean.setNotaryStatus(PenTransactionDAO.NOTARY_STATUS_AWAITING_TYPE);
                    status = 99;
                }

                //insertPGCFile and updateStatus are the last events in this method
                if (mandatoryAttach) {
                    if (insertPGCFile(penTransactionBean, destinyPgcFile, penTransactionFile, status)) {
                        boolean autoVerify = SavedSettingsDAO.getBoolean(new SavedSettingsDAO().getSettingCheck(destinyService.getApplicationContext(), "AUTO_VERIFY"));
                        if (autoVerify && !penTransactionBean.isAwaitingNotary()) {

                            // The attach screen opens only if a MainActivity is live, but true is
                            // returned either way.
                            AttachFragment currentDialog = AttachFragment.Companion.newInstance(penTransactionBean, destinyPgcFile.getName());
                            MainActivity activity = MainActivity.Companion.getActivity();
                            if (activity != null) {
                                activity.navigateTo(currentDialog, false, null);
                            }
                            return true;
                        }
                        return false;
                    }
                    return false;
                } else {
                    insertPGCFile(penTransactionBean, destinyPgcFile, penTransactionFile, status);
                }
            }
        }
        return false;
    }

    /**
     * Reads the triggered page address with the neo or pgc parser, normalizes it, and looks up a
     * page range for it. The form is verifiable only when a range is found whose app key is not
     * -1. Any exception, including one from a parser, is logged and yields false.
     */
    public boolean isFormVerifiable(File penTransactionFile) {
        boolean formIsVerifable = false;
        try {
            String triggeredPageAddress = "";
            if (penTransactionFile.getName()
                                  .contains(".neo")) {
                NeoFormParser neoFormParser = new NeoFormParser(penTransactionFile);
                triggeredPageAddress = neoFormParser.getTriggeredPageAddress();
            } else {
                PgcParser pgcParser = new PgcParser(penTransactionFile);
                triggeredPageAddress = pgcParser.getTriggeredPageAddress();

            }

            // Null here means a dotted address without exactly four parts, and the lookup is
            // skipped.
            String formattedPageAddress = formatPageAddress(triggeredPageAddress);

            BaseLogger.INSTANCE.logDebugMessage(TAG, "isFormVerifiable - formattedPageAddress: " + formattedPageAddress);

            if (formattedPageAddress != null) {
                VerificationApplicationDAO verificationDAO = (VerificationApplicationDAO) VerificationApplicationDAO.getInstance();
                PageRangeBean pageRangeBean = verificationDAO.getAppKeyFromPageAddress(destinyService, formattedPageAddress);
                if (pageRangeBean != null) {

                    int appKey = pageRangeBean.getAppKey();
                    BaseLogger.INSTANCE.logDebugMessage(TAG, "isFormVerifiable - verification appKey: " + appKey + ", pageRangeBean.getPageRangeStart(): " + pageRangeBean.getPageRangeStart() + " - pageRangeBean.getPageRangeEnd(): " + pageRangeBean.getPageRangeEnd());

                    if (appKey != -1) {
                        formIsVerifable = true;
                    }
                }
            }
        } catch (Exception ex) {
            BaseLogger.INSTANCE.logError(TAG, "isFormVerifiable - Exception checking if pgc file is verifiable: " + ex.toString());
        }

        return formIsVerifable;
    }

    public static String formatPageAddress(String pageAddress) {
        if (!pageAddress.contains(".")) {
            return pageAddress;
        }

        String[] splits = pageAddress.split("\\.");
        if (splits.length != 4) {
            BaseLogger.INSTANCE.logError(TAG, "page address length not 4");
            return null;
        }

        int digits = 2;
        String pageAddr0 = startWith0s(splits[0], digits);
        digits = 4;
        String pageAddr1 = startWith0s(splits[1], digits);
        digits = 3;
        String pageAddr2 = startWith0s(splits[2], digits);
        digits = 3;
        String pageAddr3 = startWith0s(splits[3], digits);
        String result = pageAddr0 + pageAddr1 + pageAddr2 + pageAddr3;
        return result;
    }

    /**
     * Pads on the left only; a string already at or above the length is returned unchanged.
     */
    private static String startWith0s(String split, int digits) {
        String result = split;
        while (result.length() < digits) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Non-neo files are always renamed with the pen ID here. The transaction gets verification
     * flag 1 and status 99 whatever is pending, so it does not upload before verification. It
     * returns true only when AUTO_VERIFY is on and the task has been started on the thread pool.
     */
    private boolean verifyTransaction(File penTransactionFile, boolean mandatoryAttach, boolean mandatoryPhoto, boolean needGps, Location location, String formDescriptorBkFilename) {
        File destinyPgcFile = processPenFileToDestinyDir(penTransactionFile, !penTransactionFile.getName()
                                                                                                .contains(".neo"));
        if (destinyPgcFile != null) {
            PenTransactionBean penTransactionBean = createAndInsertPenTransactionBean(penTransactionFile.lastModified(), destinyService, 1);
            if (penTransactionBean.getKey() > 0) {
                penTransactionBean.setAwaitingVerification(true);
                penTransactionBean.setAwaitingAttach(mandatoryAttach);
                // The wait-for-GPS flag is set only when GPS is needed and no fix was passed in.
                penTransactionBean.setAwaitingGps(needGps && location == null);
                penTransactionBean.setMandatoryPhoto(mandatoryPhoto);
                if (needGps && location != null) {
                    penTransactionBean.setGps(location.getLongitude(), location.getLatitude(), location.getAltitude(), new Timestamp(location.getTime()));
                }
                int status = 99;
                if (insertPGCFile(penTransactionBean, destinyPgcFile, penTransactionFile, status)) {
                    SavedSettingsDAO settingsDAO = new SavedSettingsDAO();
                    boolean autoVerify = SavedSettingsDAO.getBoolean(settingsDAO.getSettingCheck(destinyService.getApplicationContext(), "AUTO_VERIFY"));

                    PrepareVerificationAsync prepareVerificationAsync = new PrepareVerificationAsync(destinyService, penTransactionBean);
                    prepareVerificationAsync.setVerify(autoVerify);
                    if (formDescriptorBkFilename != null) {
                        prepareVerificationAsync.setFormDescriptorBkFilename(formDescriptorBkFilename);
                    }
                    if (autoVerify) {
                        // On the thread pool, several verifications can run at once, and this
                        // method returns before the task finishes.
                        prepareVerificationAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, destinyPgcFile.getName()); //parallel
                        return true;
                    } else {
                        // With AUTO_VERIFY off, preparation runs through runFromCallerThread and
                        // the method then returns false.
                        prepareVerificationAsync.runFromCallerThread(destinyPgcFile.getName());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Registers the copied file as type pgc with upload order 0, under its directory path with a
     * trailing separator, then writes the status. The source file is deleted only when both steps
     * succeed, so on any failure it stays for a later attempt and false is returned.
     */
    public boolean insertPGCFile(PenTransactionBean penTransactionBean, File destinyPgcFile, File penPgcFile, int status) {
        int transaction_fkey = penTransactionBean.getKey();

        int transId = createAndInsertTransactionFileBean(FileTools.appendFileSeparatorToPath(destinyPgcFile.getParent()), destinyPgcFile.getName(), "pgc", transaction_fkey, 0);
        if (transId > 0) {
            BaseLogger.INSTANCE.logDebugMessage(TAG, "File: " + destinyPgcFile.getPath() + " is successfully saved on Destiny DB. Now Changing the status of the PenTransactionBean.");
            if (updateStatus(penTransactionBean, status)) {
                BaseLogger.INSTANCE.logDebugMessage(TAG, "File: " + penPgcFile.getPath() + " is successfully moved. Now deleting the file.");
                penPgcFile.delete();
                return true;
            }
        }
        return false;
    }

    /**
     * An unchanged status returns true without saving. Since createAndInsertPenTransactionBean
     * leaves the bean at status 2, the later change to 0 or 99 always saves. A saved change to 0
     * wakes the uploading service so the transaction is sent without waiting out its sleep.
     */
    public boolean updateStatus(PenTransactionBean penTransactionBean, int status) {

        BaseLogger.INSTANCE.logDebugMessage(TAG, " Updating status from: " + penTransactionBean.getStatus() + "  To: " + status);
        if (status != penTransactionBean.getStatus()) {

            penTransactionBean.updateStatus(status);
            boolean isSaved = penTransactionBean.isSaved();

            //Interrupts uploading service.
            if (isSaved && status == 0) {
                UploadingService.getInstance().interruptSleeping();
            }

            return isSaved;
        }
        return true;
    }

    /**
     * The received time is the file's last-modified time. The row is stored with status 2, no
     * error and not sent, and the result of isSaved is ignored; callers check getKey() above zero
     * instead.
     */
    public PenTransactionBean createAndInsertPenTransactionBean(long lastModified, Context context, int verification) {
        PenTransactionBean penTransactionBean = new PenTransactionBean(context);

        Timestamp receivedTime = new Timestamp(lastModified);
        BaseLogger.INSTANCE.logDebugMessage(TAG, " Received time of the pgc file: " + receivedTime.toString() + "  Last modified: " + lastModified);
        penTransactionBean.setReceivedTime(receivedTime);

        penTransactionBean.setErrorMessage("");
        penTransactionBean.setError(0);
        penTransactionBean.setSendTime(null);
        penTransactionBean.setSent(0);
        penTransactionBean.updateStatus(2);
        penTransactionBean.setVerified(verification);
        penTransactionBean.isSaved();
        return penTransactionBean;
    }

    /**
     * Returns the key of the saved row; insertPGCFile treats a key above zero as success.
     */
    public int createAndInsertTransactionFileBean(String filePath, String fileName, String fileType, int transaction_fkey, int uploadOrder) {
        TransactionFileBean transactionFileBean = new TransactionFileBean(destinyService);
        transactionFileBean.setFileName(fileName);
        transactionFileBean.setFilePath(filePath);
        transactionFileBean.setFileType(fileType);
        transactionFileBean.setSendTime(null);
        transactionFileBean.setSent(0);
        transactionFileBean.setTransaction_fkey(transaction_fkey);
        transactionFileBean.setUploadOrder(uploadOrder);
        transactionFileBean.isSaved();
        return transactionFileBean.getKey();
    }

    /*
    *
    * Helper functions for processPenFileToDestinyDir.
    * */
    boolean isAlreadyExists(File penFile, File destinyFile) {

        // Only existence and length are compared, not content, so a different file of the same
        // length counts as already present.
        if (penFile.exists() && destinyFile.exists() && penFile.length() == destinyFile.length()) {
            return true;
        }
        return false;
    }

    /**
     * The lookup is by file name only.
     */
    boolean isFileRegisteredInDB(String fileName) {
        TransactionFilesDAO transactionFilesDAO = (TransactionFilesDAO) TransactionFilesDAO.getInstance();
        return transactionFilesDAO.isFileRegistered(fileName, destinyService);
    }

    /**
     * Copies the pen file into the destiny pen data directory.
     * A file that is already there with the same length and is registered in the DB is not copied again.
     *
     * @param file                is the pgc or stf2 file from the pendata/stf2 directory
     * @param recreateMiladorFiles if true, the target file name is built from the pen ID read from the file.
     * @return the copied file, or null if nothing was copied.
     */
    public File processPenFileToDestinyDir(File file, boolean recreateMiladorFiles) {
        // The file is copied when the target is absent or differs in length, or when it matches
        // but its name is not registered. A matching, registered file gives null, so callers skip
        // it and leave the source in place. Null is also returned when there is no target
        // directory, when the copy fails, or on PlatformNotSupportedException.
        try {
            boolean processFile = false;
            File penTransactionDirectory = FileTools.getDirTarget(destinyService, FileTools.penDataDirName);

            if (penTransactionDirectory != null) {
                String targetFileName;
                if (recreateMiladorFiles) {
                    // The pen ID read by PgcParser becomes part of the new target name.
                    PgcParser parser = new PgcParser(file);
                    //changing to the new file naming convention
                    targetFileName = FileTools.getV2PGCFileName(destinyService, file.getName(), parser.getPenID());
                } else {
                    targetFileName = file.getName();
                }
                File destinyFile = new File(FileTools.appendFileSeparatorToPath(penTransactionDirectory.getPath()) + targetFileName);

                if (!isAlreadyExists(file, destinyFile)) {
                    //If it isn't already in the destiny directory.
                    processFile = FileTools.copy(file, destinyFile);
                } else {
                    //If already exists in the directory, but not registered in the system.
                    if (!isFileRegisteredInDB(targetFileName)) {
                        processFile = FileTools.copy(file, destinyFile);
                    }
                }

                if (processFile) {
                    return destinyFile;
                }
            }
        } catch (PlatformNotSupportedException e) {
            BaseLogger.INSTANCE.logError(TAG, "Exception while Moving pendata file to desitnydirctory:" + e.toString());
            // This reads the static Context set by the ErrorNotifier constructor, so an
            // ErrorNotifier must have been created earlier.
            ErrorNotifier.showErrorMessage();
        }
        return null;
    }

    public boolean isGPSEnabled() {

        SavedSettingsDAO savedSettingsDAO = new SavedSettingsDAO();
        // True only when the stored ATTACH_GPS text equals true, ignoring case; any other text
        // counts as false.
        String setting = savedSettingsDAO.getSettingCheck(destinyService, "ATTACH_GPS");
        return setting.toLowerCase()
                      .equals("true");
    }

}
