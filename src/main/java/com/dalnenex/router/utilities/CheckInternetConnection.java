/*
 * Tells whether the device has an active network that is connected or connecting;
 * checkInternetConnection also posts a failure notification when there is none.
 */
package com.dalnenex.router.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.NotificationHelper;

public class CheckInternetConnection {

    private static final String TAG = CheckInternetConnection.class.getCanonicalName();


    /**
     * Returns the same result as isInternetOn; the notification uses id 98 and passes "INX" as the
     * format argument of both formatted strings.
     */
    public static boolean checkInternetConnection(Context context) {
        boolean isOn = isInternetOn(context);
        if (!isOn) {
            String errorPart1 = context.getString(R.string.INTERNET_REQUIREMENT);
            String message = context.getString(R.string.PLEASE_INTERNET_ON, "INX");
            NotificationHelper.getInstance().showNotification(context.getString(R.string.failureNotificationTitle, "INX"), (String) errorPart1, message, 98);
        }
        return isOn;
    }

    public static boolean isInternetOn(Context context) {
        boolean isOn = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = cm.getActiveNetworkInfo();

            // True only when an active network exists and is connected or connecting.
            if (((ni != null) && ni.isConnectedOrConnecting()) == false) {
                isOn = false;
            } else
                isOn = true;

        } catch (Exception e) {
            // Any exception, such as a missing connectivity service, is logged and leaves the
            // result false.
            BaseLogger.INSTANCE.logError(TAG, "Exception Connection Manager: " + e.toString());

        }
        return isOn;

    }
}
