/*
 * Writes a GPS fix into pen transactions on a background thread: the first Location passed to
 * execute supplies longitude, latitude, altitude and time to
 * PenTransactionDAO.updateGpsTransactions.
 */
package com.dalnenex.router.database.Async;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.dalnenex.router.database.PenTransactionDAO;

import java.sql.Timestamp;

public class UpdateGpsTransactionsAsync extends AsyncTask<Location, Void, Void> {

	private Context context;

	public UpdateGpsTransactionsAsync(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Location... params) {
		Location location = params[0];

		PenTransactionDAO penTransactionDAO = (PenTransactionDAO) PenTransactionDAO.getInstance();
		// Location.getTime is milliseconds since the epoch, which is the unit the Timestamp
		// constructor takes.
		penTransactionDAO.updateGpsTransactions(context, location.getLongitude(), location.getLatitude(),
				location.getAltitude(), new Timestamp(location.getTime()));

		return null;
	}
}
