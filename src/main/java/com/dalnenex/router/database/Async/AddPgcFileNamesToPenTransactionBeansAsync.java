/*
 * Looks up a pgc file name for each pen transaction bean on a background thread and hands the same
 * list back to a handler. doInBackground asks TransactionFilesDAO for each bean's name by the
 * bean's key and sets it on the bean in place. onPostExecute then passes the list to the
 * HistoryListNamesHandler given at construction.
 */
package com.dalnenex.router.database.Async;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnenex.router.database.TransactionFilesDAO;
import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.utilities.BaseLogger;

import java.util.List;

public class AddPgcFileNamesToPenTransactionBeansAsync extends AsyncTask<Void, Void, List<PenTransactionBean>> {

	private final String TAG = "AddNameToTransaction";

	private Context context;
	private List<PenTransactionBean> penTransactionBeanList;

	/**
	 * Callback that receives the list after the lookups finish; it is invoked from onPostExecute.
	 */
	public interface HistoryListNamesHandler {
		public void handleHistoryListNames(List<PenTransactionBean> penTransactionBeanList);
	}

	private HistoryListNamesHandler mHandler;

	public AddPgcFileNamesToPenTransactionBeansAsync(Context context, HistoryListNamesHandler handler,
			List<PenTransactionBean> penTransactionBeanList) {
		this.context = context;
		this.mHandler = handler;
		this.penTransactionBeanList = penTransactionBeanList;
	}

	@Override
	protected List<PenTransactionBean> doInBackground(Void... params) {
		try {
			TransactionFilesDAO transactionFilesDAO = (TransactionFilesDAO) TransactionFilesDAO.getInstance();
			for (PenTransactionBean penTransactionBean : penTransactionBeanList) {
				String fileName = transactionFilesDAO.getPgcFileName(context, penTransactionBean.getKey());

				// A null or empty name leaves the bean's existing pgc file name untouched.
				if ((fileName != null) && (!fileName.equals("")))
					penTransactionBean.setPgcFileName(fileName);
			}
		} catch (Exception e) {
			// If a lookup throws, the loop stops at that bean and later beans keep their old
			// names, but the list is still returned and delivered to the handler.
			BaseLogger.INSTANCE.logError(TAG, "Exception retrieving pen transaction pgc file names: " + e.toString());
		}

		return penTransactionBeanList;
	}

	@Override
	protected void onPostExecute(List<PenTransactionBean> transactions) {
		super.onPostExecute(transactions);
		mHandler.handleHistoryListNames(transactions);
	}
}
