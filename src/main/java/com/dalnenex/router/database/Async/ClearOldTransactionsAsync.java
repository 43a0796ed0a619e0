/*
 * Runs PenTransactionDAO.clearOldTransactions on a background thread as fire-and-forget, with no
 * callback and no result.
 */
package com.dalnenex.router.database.Async;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnenex.router.database.PenTransactionDAO;
import com.dalnenex.router.utilities.BaseLogger;

public class ClearOldTransactionsAsync extends AsyncTask<Void, Void, Void> {

	private final String TAG = "ClearOldTransaction";

	private Context context;

	public ClearOldTransactionsAsync(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			PenTransactionDAO penTransactionDAO = (PenTransactionDAO) PenTransactionDAO.getInstance();
			penTransactionDAO.clearOldTransactions(context);
		} catch (Exception e) {
			// Failures are only logged; the caller is never told whether the clear succeeded.
			BaseLogger.INSTANCE.logError(TAG, e.toString());
		}
		return null;
	}
}
