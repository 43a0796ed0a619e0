/*
 * Clears local verification state on a background thread and then asks for fresh verification
 * data. It sets the service's update status to 3, resets the saved verification versions to -1 and
 * -1, and deletes all verification application records. It then clears the verification status on
 * every verifiable inbox transaction and stores VERIFY_ALL as "false". If a connection is
 * available, it runs GetMobileVerificationUpdatesAsync. Otherwise it sets the status back to 0.
 */
package com.dalnenex.router.connect.soap.SecurityModule;

import android.os.AsyncTask;

import com.dalnenex.router.database.PenTransactionDAO;
import com.dalnenex.router.database.SavedSettingsDAO;
import com.dalnenex.router.database.VerificationApplicationDAO;
import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.CheckInternetConnection;

import java.util.List;

public class ResetVerificationAsyncSecure extends AsyncTask<DestinyService, Void, Void> {

    private final String TAG = "ResetVerAsync";

    public ResetVerificationAsyncSecure() {

    }

    @Override
    protected Void doInBackground(DestinyService... params) {
        // The task must be executed with at least one DestinyService, or this index throws.
        DestinyService destinyService = params[0];
        DestinyService.setUpdateVerificationStatus(3);

        SavedSettingsDAO savedSettingsDAO = new SavedSettingsDAO();
        // The pair -1, -1 replaces both stored verification version numbers.
        savedSettingsDAO.setVerificationVersions(destinyService, new long[] { -1, -1 });
        VerificationApplicationDAO verificationApplicationDAO = (VerificationApplicationDAO) VerificationApplicationDAO.getInstance();
        verificationApplicationDAO.clearAllRecords(destinyService);

        // update all verification forms in the inbox so that the verificationStatus is cleared
        try {
            // Any exception while clearing the inbox is logged and swallowed, so the VERIFY_ALL
            // reset and the update request below still run.
            PenTransactionDAO penTransactionDAO = (PenTransactionDAO) PenTransactionDAO.getInstance();
            List<PenTransactionBean> verifiableTransactionList = penTransactionDAO.getVerifiableTransactions(destinyService);

            // A null list is skipped without logging.
            if(verifiableTransactionList != null) {
                BaseLogger.INSTANCE.logDebugMessage(TAG, "verifiableTransactionList.size(): " + verifiableTransactionList.size());

                for(PenTransactionBean penTransactionBean : verifiableTransactionList) {
                    // Passes false to removeVerificationStatus and then calls isSaved on each bean
                    // in turn.
                    penTransactionBean.removeVerificationStatus(false);
                    penTransactionBean.isSaved();
                }
            }
        } catch (Exception e) {
            BaseLogger.INSTANCE.logError(TAG, "Exception updating verification forms in inbox: " + e.toString());
        }

        // set verify all to off
        savedSettingsDAO.saveSetting(destinyService.getApplicationContext(), "VERIFY_ALL", "false");
        // With a connection, the update task is run by passing true to runFromCallerThread.
        // Without one, the status set to 3 above is set back to 0 here.
        if(CheckInternetConnection.checkInternetConnection(destinyService)) {
            new GetMobileVerificationUpdatesAsync(destinyService).runFromCallerThread(true);
        }
        else{
            DestinyService.setUpdateVerificationStatus(0);
        }

        return null;
    }
}
