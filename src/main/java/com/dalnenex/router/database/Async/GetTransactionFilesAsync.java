/*
 * Loads the transaction files for one form key on a background thread and passes them to a
 * GetTransactionFilesAsyncHandler. The key comes in as the first execute argument, and
 * doInBackground queries a fresh TransactionFilesDAO. onPostExecute hands the result, or null on
 * failure, to the handler.
 */
package com.dalnenex.router.database.Async;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnenex.router.database.TransactionFilesDAO;
import com.dalnenex.router.database.beans.TransactionFileBean;
import com.dalnenex.router.utilities.BaseLogger;

import java.util.Vector;

public class GetTransactionFilesAsync extends AsyncTask<Integer, Void, Vector<TransactionFileBean>> {

	private final String TAG = "GetTransactionFiles";

	private Context context;
	private GetTransactionFilesAsyncHandler handler;

	public interface GetTransactionFilesAsyncHandler {
		void handleGetTransactionFilesAsync(Vector<TransactionFileBean> transactionFiles);
	}

	public GetTransactionFilesAsync(Context context, GetTransactionFilesAsyncHandler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Vector<TransactionFileBean> doInBackground(Integer... params) {
		// Starts at -1 so the error log still prints a value when params is empty and reading
		// params[0] throws.
		int formKey = -1;
		try {
			formKey = params[0];

			TransactionFilesDAO transactionFileDAO = new TransactionFilesDAO();
			return transactionFileDAO.getTransactionFiles(formKey, context);
		} catch (Exception e) {
			BaseLogger.INSTANCE.logError(TAG, "Exception retrieving transaction files for form key: " + formKey);
			// Handlers must cope with a null vector, which arrives whenever the lookup throws.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Vector<TransactionFileBean> transactionFiles) {
		super.onPostExecute(transactionFiles);
		handler.handleGetTransactionFilesAsync(transactionFiles);
	}
}
