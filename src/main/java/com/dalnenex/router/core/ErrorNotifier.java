/*
 * Collects error text in a static buffer and shows it as a notification. The constructor stores
 * the Context in a static field that showErrorMessage reads, so an instance must exist before any
 * message is shown. Nothing here clears the buffer, so each show includes every message appended
 * so far.
 */
package com.dalnenex.router.core;

import android.content.Context;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.NotificationHelper;

public class ErrorNotifier {

    private static final String TAG = ErrorNotifier.class.getSimpleName();
    private static String message = "";
    private static Context superContext;
    private static int ERROR_NOTIFICATION_ID = -99;

    public ErrorNotifier(Context c) {
        superContext = c;
    }

    public static void appendErrorMessage(String msg) {
        message += msg + "\n";
    }

    public static void showErrorMessage() {
        NotificationHelper notificationHelper = NotificationHelper.getInstance();

        notificationHelper.showNotification(superContext.getString(R.string.confirmDialogTitle, "INX"),
                                            superContext.getString(R.string.confirmation_message), message, ERROR_NOTIFICATION_ID);
    }

}
