package com.dalnenex.router.verification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalnenex.router.R;
import com.dalnenex.router.milador.Form;
import com.dalnenex.router.milador.NeoFormParser;
import com.dalnenex.router.milador.PgcParser;
import com.dalnenex.router.milador.mad.FormDescriptor;
import com.dalnenex.router.milador.mad.ReadDescriptorXMLAsync;
import com.dalnenex.router.connect.soap.SecurityModule.GetMobileVerificationUpdatesAsync;
import com.dalnenex.router.core.TransactionFileHandler;
import com.dalnenex.router.core.TransactionLocator;
import com.dalnenex.router.database.VerificationApplicationDAO;
import com.dalnenex.router.database.beans.PageRangeBean;
import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.myscript_7_2_1.HWR_Engine;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.service.UploadingService;
import com.dalnenex.router.ui.NotificationHelper;
import com.dalnenex.router.ui.activity.destiny.MainActivity;
import com.dalnenex.router.ui.fragments.verification.VerificationFragment;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.DestinyConstants;
import com.dalnenex.router.utilities.FileTools;

import java.io.File;
import java.util.List;

/**
 * This class will read the Milador Digital forms in the pgc file passed into the execute method. This class will
 * create the form(s) to be processed and passed to the VerificationFragment which
 * then allows the images and ink to be verified.
 */
public class PrepareVerificationAsync extends AsyncTask<String, Void, Form[]> {

    private static final String TAG = PrepareVerificationAsync.class.getName();

    private boolean verifyAll = false;
    private PenTransactionBean penTransactionBean;
    private boolean verify;
    private int appKey = -1;
    private String toast = null;
    private File pgcFile;
    private String mFormDescriptorBkFilename = null;
    private Context context;


    /**
     * Constructor
     *
     * @param context            - activity context
     * @param penTransactionBean - the transaction to be verified
     */
    public PrepareVerificationAsync(Context context, PenTransactionBean penTransactionBean) {
        this.context = context;
        this.penTransactionBean = penTransactionBean;
    }

    /**
     * Sets whether the prepared forms are to be verified. Only then are the forms
     * returned and the transaction locator started.
     *
     * @param verify - whether verification will take place or not
     */
    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public void setVerifyAllTrue() {
        this.verifyAll = true;
    }

    public void setFormDescriptorBkFilename(String mFormDescriptorBkFilename) {
        this.mFormDescriptorBkFilename = mFormDescriptorBkFilename;
    }

    @Override
    protected Form[] doInBackground(String... filenames) {
        // Only the first file name is used. Any further arguments are ignored.
        return runFromCallerThread(filenames[0]);
    }

    /**
     * Background process to read the pgc and create form(s) to be processed
     *
     * @param pgcFileName - name of pgc file
     * @return - Array container list of form objects to be processed.
     */
    public Form[] runFromCallerThread(String pgcFileName) {

        if (verify) {
            // Every failure path below returns null, which lets onPostExecute clear this flag
            // again.
            DestinyService.setVerifying(true);
        }

        try {
            File dataDirectory = FileTools.getDirTarget(context,
                    FileTools.penDataDirName);
            if (dataDirectory == null) {
                failedVerification();
                return null;
            }
            String directory = dataDirectory.getPath();
            pgcFile = new File(directory, pgcFileName);

        } catch (Exception ex) {
            BaseLogger.INSTANCE.logError(TAG, "doInBackground - Exception retrieving pgc file: " + ex.toString());
            failedVerification();
            return null;
        }

        if (pgcFile == null) {
            Log.w(TAG, "doInBackground - pgcFile == null");
            failedVerification();
            return null;
        }

        if (!pgcFile.exists()) {
            BaseLogger.INSTANCE.logDebugMessage(TAG, "doInBackground - PGC File Doesnt exists SO VERIFICATION ACTIVITY WILL NOT BE STARTED.....SO Finishing VERIFICATION Activity here: " +
                    pgcFile.getPath());
            failedVerification();
            return null;
        }

        Form forms[] = null;

        // --------------------------------------------------------------
        // Neo forms

        if (pgcFile.getName().contains(".neo")) {
            // The Neo branch is chosen when ".neo" appears anywhere in the file name, not only as
            // its extension.
            NeoFormParser parser = new NeoFormParser(pgcFile);
            parser.parseNeoForm();

            List<String> pageAddressList = parser.getPageAddresses();

            int minAttach = getSettingMinAttach();

            parser.setMinAttach(minAttach);

            // Every page address must lead to an app key whose descriptor can be read. The first
            // page that fails aborts the whole preparation.
            for (String pageAddress : pageAddressList) {
                String formatedPageAddress = TransactionFileHandler.formatPageAddress(pageAddress);
                //NOTE appKey is initialized to -1.
                PageRangeBean pageRangeBean = ((VerificationApplicationDAO) VerificationApplicationDAO.getInstance()).getAppKeyFromPageAddress(context, formatedPageAddress);
                if (pageRangeBean != null) {
                    // appKey is only overwritten here. A page with no range keeps the key of an
                    // earlier page and fails only if no page so far had one.
                    appKey = pageRangeBean.getAppKey();
                }
                if (appKey == -1) {
                    BaseLogger.INSTANCE.logDebugMessage(TAG, "doInBackground - Error retrieving appKey, appKey == -1");
                    failedVerification();
                    return null;
                }

                try {
                    // The descriptor is read only to confirm it is available. The parser below
                    // does not receive it.
                    FormDescriptor formDescriptor = (new ReadDescriptorXMLAsync(context, appKey, true,
                            minAttach)).readDescriptorXML();
                    if (formDescriptor == null) {
                        failedVerification();
                        return null;
                    }
                } catch (Exception ex) {
                    BaseLogger.INSTANCE.logError(TAG, "doInBackground - Exception with readDecriptorXMLAsync: " +
                            ex.toString());
                    failedVerification();
                    return null;
                }
            }
            forms = parser.parseForms();
            // An empty result fails here. In the PGC branch only null fails.
            if (forms == null || forms.length == 0) {
                BaseLogger.INSTANCE.logDebugMessage(TAG, "doInBackground - forms == null for verification");
                failedVerification();
                return null;
            }
        } else {

            // --------------------------------------------------------------
            // PGC forms
            PgcParser parser = new PgcParser(pgcFile);

            String pageAddress = parser.getTriggeredPageAddress();

            int minAttach = getSettingMinAttach();

            parser.setMinAttach(minAttach);

            // Without a backup descriptor file name, the descriptor is found through the app key
            // of the triggered page. With one, it is loaded from the assets and appKey stays -1.
            if (mFormDescriptorBkFilename == null) {
                String formatedPageAddress = TransactionFileHandler.formatPageAddress(pageAddress);
                //NOTE appKey is initialised to -1.
                if (formatedPageAddress != null) {
                    PageRangeBean pageRangeBean = ((VerificationApplicationDAO) VerificationApplicationDAO.getInstance()).getAppKeyFromPageAddress(context, formatedPageAddress);
                    if (pageRangeBean != null) {
                        appKey = pageRangeBean.getAppKey();
                    }
                }

                if (appKey == -1) {
                    BaseLogger.INSTANCE.logWarningMessage(TAG, "doInBackground - Error retrieving appKey, appKey == -1");
                    failedVerification();
                    return null;
                }
                BaseLogger.INSTANCE.logDebugMessage(TAG, "doInBackground - appKey: " + appKey);
                FormDescriptor formDescriptor;
                try {
                    formDescriptor = (new ReadDescriptorXMLAsync(context, appKey, true, minAttach)).readDescriptorXML();
                } catch (Exception ex) {
                    BaseLogger.INSTANCE.logWarningMessage(TAG, "doInBackground - Exception with readDecriptorXMLAsync: " +
                            ex.toString());
                    failedVerification();
                    return null;
                }
                if (formDescriptor == null || formDescriptor.getPageDescList() == null) {
                    failedVerification();
                    return null;
                }

                forms = parser.parsePGC();
                // An empty array passes this check and is later handled as having no verifiable
                // fields.
                if (forms == null) {
                    BaseLogger.INSTANCE.logDebugMessage(TAG, "doInBackground - forms == null for verification");
                    failedVerification();
                    return null;
                }
            } else {
                FormDescriptor formDescriptor;
                // appKey is never looked up on this path. It reaches the fragment as -1.
                formDescriptor = new FormDescriptor("MAD", mFormDescriptorBkFilename, context.getAssets());
                if (formDescriptor.isFailedRead()) {
                    failedVerification();
                    return null;
                }
                formDescriptor.setMinAttach(minAttach); //OK to set here for MAD.  Will be 1 only if flag is true.

                forms = parser.parsePGC(formDescriptor);
                if (forms == null) {
                    BaseLogger.INSTANCE.logWarningMessage(TAG, "doInBackground - forms == null for verification");
                    failedVerification();
                    return null;
                }
            }
        }
        // --------------------------------------------------------------

        boolean noVerifiableImages = true;

        // One form with at least one verifiable field is enough to go on to recognition and
        // verification.
        for (Form form : forms) {
            if (form.getAllVerifiableFields().size() > 0) {
                noVerifiableImages = false;
                break;
            }
        }

        if (noVerifiableImages) {
            // With nothing to verify, the transaction is released as pidget-verified and handed
            // on. The null return makes onPostExecute clear the verifying flag.
            removeVerificationStatus(true);
            startTransactionLocator();
            return null;
        }

        try {
            HWR_Engine hwrEngine = new HWR_Engine();
            // A recognition error is only logged. The forms still go on to verification.
            hwrEngine.processHWR(forms);
        } catch (Exception ex) {
            BaseLogger.INSTANCE.logError(TAG, "doInBackground - Exception processing hwr: " +
                    ex.toString());
        }

        // Recognition runs even when not verifying, but the forms are then discarded.
        if (verify == false)
            return null;

        return forms;
    }


    /**
     * Opens the verification fragment for the prepared forms. Without forms, clears the
     * verifying flag and shows the pending toast, if any.
     *
     * @param forms - the forms to be verified, or null.
     */
    @Override
    protected void onPostExecute(Form[] forms) {
        super.onPostExecute(forms);
        // null covers every failure, the case with no verifiable fields, and a run without
        // verification.
        if (forms == null) {
            DestinyService.setVerifying(false);
            if (toast != null) {
                NotificationHelper.showToast(context, toast);
            }
            return;
        }

        VerificationFragment fragment = VerificationFragment.newInstance(penTransactionBean, pgcFile,
                forms, appKey, verifyAll);

        MainActivity activity = MainActivity.Companion.getActivity();
        // With no current activity, the fragment is dropped and nothing is shown.
        if (activity != null) {
            activity.navigateTo(fragment, false, null);
        }
    }

    /**
     * Returns the minimum number of attachments for the transaction.
     *
     * @return - 1 if a photo is mandatory, 0 if awaiting an optional attachment,
     * -1 if not awaiting an attachment.
     */
    private int getSettingMinAttach() {
        int minAttach;
        if (penTransactionBean.isAwaitingAttach()) {
            minAttach = penTransactionBean.isMandatoryPhoto() ? 1 : 0;
        } else {
            minAttach = -1;
        }
        return minAttach;
    }

    /**
     * On a repeated failure for the same transaction, prepares an error toast and processes the
     * transaction without verification. Otherwise requests the verification updates.
     */
    private void failedVerification() {
        // The first failure for a transaction records its key and requests verification updates,
        // so a later attempt can succeed. A second failure in a row for the same key clears the
        // key and processes the transaction without verification.
        if (DestinyService.getUpdateVerificationTransactionKey() == penTransactionBean.getKey()) {
            DestinyService.setUpdateVerificationTransaction(-1);

            // The toast is shown later by onPostExecute. appKey may still be -1 here.
            toast = context.getString(R.string.toastErrorReadingVerificationDescriptor) + appKey +
                    "\n" + context.getString(R.string.toastProcessWithoutVerification);

            removeVerificationStatus(false);
            startTransactionLocator();

        } else {
            DestinyService.setUpdateVerificationTransaction(penTransactionBean.getKey());
            DestinyService.setVerifying(false);
            new GetMobileVerificationUpdatesAsync(context).execute();
        }
    }

    /**
     * This method will remove the verification status of the current transaction
     * and notify uploading service to process if necessary.
     *
     * @param pidgetVerification -boolean indicating whether form has pidget verification.
     */
    private boolean removeVerificationStatus(boolean pidgetVerification) {
        penTransactionBean.removeVerificationStatus(pidgetVerification);

        boolean pendingUpload = penTransactionBean.isSaved();
        // The uploading service is woken only for a saved transaction whose status is 0.
        if (pendingUpload && penTransactionBean.getStatus() == 0) {
            UploadingService.getInstance().interruptSleeping();
        }

        return pendingUpload;
    }

    /**
     * Will start the transaction locator when verifying.
     */
    private void startTransactionLocator() {
        // Outside verification the locator is never started from this class.
        if (verify) {
            TransactionLocator transactionLocator = new TransactionLocator(context);
            transactionLocator.start();
        }
    }
}
