/*
 * Runs a background loop that uploads at most one stored pen transaction per pass and then sleeps
 * for the retry period. Each pass asks PenTransactionDAO for a pending transaction first and, only
 * when there is none, for a pending GPS one. callUploadTransaction sends it, treats the reply "0"
 * as success, and reports the outcome through a notification and an EventBus ShowMessageEvent. The
 * constructor registers the newest object as the static instance, which DestinyService uses to
 * stop the loop.
 */
package com.dalnenex.router.service;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dalnenex.router.R;
import com.dalnenex.router.connect.soap.SecurityModule.GetMobileVerificationUpdatesAsync;
import com.dalnenex.router.connect.soap.SecurityModule.UploadTransaction;
import com.dalnenex.router.database.PenTransactionDAO;
import com.dalnenex.router.database.SavedSettingsDAO;
import com.dalnenex.router.database.TransactionFilesDAO;
import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.ui.NotificationHelper;
import com.dalnenex.router.ui.fragments.home.models.ShowMessageEvent;
import com.dalnenex.router.utilities.BaseLogger;

import org.greenrobot.eventbus.EventBus;

public class UploadingService extends Thread {
    private static final String TAG = UploadingService.class.getSimpleName();
    private Context context;
    private boolean isRunning;
    private boolean sleeping =false;
    private PenTransactionDAO penTransactionDAO;
    private UploadTransaction uploadTransaction;
    /**
     * Milliseconds; 15000 until the constructor reads the saved RETRY_PERIOD. It is static, so a
     * change reaches the running loop at its next sleep.
     */
    private static int retryPeriod = 15000;
    private Uri sendSoundUri =null;

    private static UploadingService instance;

    public UploadingService(Context context) {
        this.context = context;
        instance = this;
        getSendSound();
        penTransactionDAO = new PenTransactionDAO();
        uploadTransaction = new UploadTransaction(this.context);
        // The saved value is in seconds; a value parseInt cannot read throws out of the
        // constructor.
        setRetryPeriod(Integer.parseInt(new SavedSettingsDAO().getSettingCheck(this.context.getApplicationContext(), "RETRY_PERIOD")));
    }

    public static UploadingService getInstance() {
        return instance;
    }

    public static void setRetryPeriod(Context appContext, String value) {
        // Saved first and then applied, so the stored and live values agree; the new value takes
        // effect at the next sleep.
        new SavedSettingsDAO().saveSetting(appContext.getApplicationContext(), "RETRY_PERIOD", value);
        setRetryPeriod(Integer.parseInt(value));
    }

    public static void setRetryPeriod(int value) {
        // Converts seconds to milliseconds in int arithmetic, so 20 becomes 20000; values above
        // 2147483 overflow.
        retryPeriod = value * 1000;
    }

    public void startUploadingService() {
        start();
    }

    public void stopServiceSafe() {
        BaseLogger.INSTANCE.logDebugMessage(TAG, "Stop uploading service");
        // Only clears the flag. The loop ends after its current upload and sleep finish, so
        // stopping can take up to one retry period.
        isRunning = false;
    }

    @Override
    public void run() {
        isRunning = true;
        do{
            BaseLogger.INSTANCE.logDebugMessage(TAG, "Uploading Service is Running");
            // An exception in a pass is logged, and the loop still sleeps and retries, so one bad
            // transaction does not end the thread.
            try {

                PenTransactionBean transaction = penTransactionDAO.getPendingTransaction(context);

                if (transaction != null) {

                    callUploadTransaction(transaction);

                } else {// try to run empty GPS

                    // GPS transactions are tried only on passes that found no regular pending
                    // transaction.
                    PenTransactionBean transactionGPS = penTransactionDAO.getGPSPendingTransaction(context);

                    if (transactionGPS != null) {

                        // The GPS transaction is uploaded only if isSaved holds after setEmptyGps;
                        // otherwise the pass just sleeps.
                        transactionGPS.setEmptyGps();

                        if (transactionGPS.isSaved())

                            callUploadTransaction(transactionGPS);

                    }

                }

            } catch (Exception e) {
                BaseLogger.INSTANCE.logError(TAG, "runUploadingService - Exception: " + e.toString());
            }

            try {
                sleeping = true;
                sleep(retryPeriod);
            }
            catch (InterruptedException e) {
                // An interrupt from interruptSleeping ends the sleep early, and the next pass
                // starts at once unless the flag was cleared.
                BaseLogger.INSTANCE.logError(TAG, e.getMessage());

            }
            sleeping = false;
        }while(isRunning);
    }

    private void callUploadTransaction(PenTransactionBean transaction) throws Exception {
        String result = uploadTransaction.uploadTransaction(transaction);
        BaseLogger.INSTANCE.logDebugMessage(TAG, result);

        boolean sentSuccessfully = false;
        // Only the exact reply "0" counts as success; null or any other text is a failure.
        if (result != null && result.equals("0")) {
            sentSuccessfully =true;
        }
        if(sentSuccessfully)
        {
            // After a successful upload, verification updates are fetched in a background task.
            new GetMobileVerificationUpdatesAsync(context).execute();
        }

        TransactionFilesDAO transactionFilesDAO = new TransactionFilesDAO();
        int transactionKey = transaction.getKey();
        String transactionFileName = transactionFilesDAO.getPgcFileName(context, transactionKey);
        if (sentSuccessfully) {
            BaseLogger.INSTANCE.logDebugMessage(TAG, "callUploadTransaction - Transaction PGC: " + transactionFileName + " has been successfully to send to the server");
            int notificationID = (int) System.currentTimeMillis();
            NotificationHelper.getInstance().showNotification(context.getString(R.string.confirmDialogTitle, "INX"), context.getString(R.string.confirmation_message), transactionFileName, notificationID, android.R.drawable.ic_dialog_info, sendSoundUri);
            EventBus.getDefault().post(new ShowMessageEvent(context.getString(R.string.confirmation_message_with_name, transactionFileName)));
        }
        else {
            BaseLogger.INSTANCE.logWarningMessage(TAG, "callUploadTransaction - Transaction PGC: " + transactionFileName + " has failed to send to the server");
            // Failure replies are sorted by substring. An invalin_picode reply that is not a
            // locked one gets the moved-to-inbox message, either locked text gets the locked
            // message, and anything else gets the generic upload error.
            if (result != null && result.contains(context.getString(R.string.transaction_failed_invalin_picode)) && !result.contains(context.getString(R.string.transaction_failed_pincode_locked))) {

                String message = context.getString(R.string.transaction_failed_moved_inbox, result);
                NotificationHelper.getInstance().showNotification(context.getString(R.string.failureNotificationTitle, "INX"), message, transactionFileName, transactionKey);
                EventBus.getDefault().post(new ShowMessageEvent(context.getString(R.string.transaction_failed, transactionFileName, result)));
            }
            else if (result !=null &&(result.contains(context.getString(R.string.transaction_failed_pincode_locked))|| result.contains(context.getString(R.string.transaction_failed_pin_code_locked))))
            {
                String message = context.getString(R.string.transaction_pincode_locked_message, "INX");
                NotificationHelper.getInstance().showNotification(context.getString(R.string.failureNotificationTitle, "INX"), message, transactionFileName, transactionKey);
                EventBus.getDefault().post(new ShowMessageEvent(context.getString(R.string.transaction_failed, transactionFileName, context.getString(R.string.transaction_failed_pincode_locked))));

            }
            else {
                String message = context.getString(R.string.uploadErrorMessage);
                NotificationHelper.getInstance().showNotification(context.getString(R.string.failureNotificationTitle, "INX"), message, transactionFileName, transactionKey);
                // A null or empty reply is shown as an empty reason rather than the text null.
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                EventBus.getDefault().post(new ShowMessageEvent(context.getString(R.string.transaction_failed, transactionFileName, result)));
            }
        }
    }

    public void interruptSleeping(){
        // Interrupts only while the loop is running and asleep, so an upload in progress is left
        // alone.
        if(sleeping && isRunning) {
            BaseLogger.INSTANCE.logDebugMessage(TAG, "Interrupt sleeping");
            this.interrupt();
        }
    }

    private void getSendSound()
    {
        RingtoneManager ringtoneManager =new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        // RingtoneManager's cursor holds the id in column 0, the title in column 1 and the base
        // URI in column 2; the tone URI is the base, then "/", then the id.
        Cursor ringtoneCursor = ringtoneManager.getCursor();
        ringtoneCursor.moveToFirst();

        // An empty cursor is already after its last row, so the loop is skipped and sendSoundUri
        // stays null; otherwise the first tone titled Knock wins.
        while (!ringtoneCursor.isAfterLast())
        {
            String tonesFileName =ringtoneCursor.getString(1);
            if(tonesFileName.equals("Knock"))
            {
                 sendSoundUri = Uri.parse(ringtoneCursor.getString(2)+"/"+ringtoneCursor.getInt(0));
                 return;
            }
            else
                ringtoneCursor.moveToNext();  // next ringtone file
        }

    }

}
