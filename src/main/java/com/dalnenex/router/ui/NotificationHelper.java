/*
 * Posts notifications and toasts on behalf of the app's background service. createInstance stores
 * the service in static state once, and the notification methods then use that service as their
 * Context, so createInstance must run before getInstance returns anything but null. The
 * showNotification overloads all funnel into the six-argument version, which posts a low-priority
 * notification on a single channel with a small icon chosen by getMipmapId from the configured
 * server. Failures while posting are logged, not thrown.
 */
package com.dalnenex.router.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalnenex.router.R;
import com.dalnenex.router.enums.Server;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.DestinyConstants;
import com.dalnenex.router.utilities.UiUtils;

public class NotificationHelper {
    private static final String TAG = "NotificationHelper";

    /**
     * Serves as both the channel id and the user-visible channel name on Android O and later.
     */
    private static final String CHANNEL_ID = "com.dalnenex.RouterRQ";
    private static final String GROUP_ID = CHANNEL_ID + ".basenotifications";


    /**
     * Shared by every call and left null until createInstance runs.
     */
    private static DestinyService destinyService = null;

    private static NotificationHelper alertFragmentInstance = null;

    private NotificationHelper(DestinyService ds) {
        destinyService = ds;
    }

    /**
     * Only the first call creates the instance, so a service passed in any later call is ignored
     * and the first one stays in use.
     */
    public static void createInstance(DestinyService ds) {
        if (alertFragmentInstance == null) {
            alertFragmentInstance = new NotificationHelper(ds);
        }
    }

    /**
     * Returns null until createInstance has run.
     */
    public static NotificationHelper getInstance() {
        return alertFragmentInstance;
    }

    /**
     * Resolves the resource id against the given context, then shows the text through the String
     * overload.
     */
    public static void showToast(Context context, int text_res_id) {
        String text = context.getString(text_res_id);
        showToast(context, text);
    }

    public static void showToast(Context context, String text) {
        UiUtils.INSTANCE.showToast(text, context);
    }

    public void showNotification(String ticker, String content_tile,
                                 String content_text, int notification_id) {
        // Supplies the platform alert icon id and no sound.
        showNotification(ticker, content_tile, content_text, notification_id,
            android.R.drawable.ic_dialog_alert,
            null);
    }

    public void showNotification(String ticker, String content_tile,
                                 String content_text, int notification_id, Uri alarmSound) {
        showNotification(ticker, content_tile, content_text, notification_id,
            android.R.drawable.ic_dialog_alert,
            alarmSound);
    }

    public void showNotification(String ticker, String content_tile,
                                 String content_text, int notification_id, int icon_res_id) {
        showNotification(ticker, content_tile, content_text, notification_id, icon_res_id, null);
    }

    /**
     * Posting again with the same notification_id replaces the earlier notification. The big-text
     * style lets the expanded view show the full content text.
     */
    public void showNotification(String ticker, String content_tile,
                                 String content_text, int notification_id, int icon_res_id, Uri alarmSound) {
        try {
            Intent notificationIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(destinyService, 0,
                notificationIntent,
                0);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(destinyService, CHANNEL_ID)
                .setAutoCancel(false)
                .setContentTitle(content_tile)
                .setContentText(content_text)
                .setChannelId(CHANNEL_ID)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content_text))
                .setSmallIcon(getMipmapId())
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(contentIntent);

            // A null sound leaves the builder's sound setting untouched.
            if (alarmSound != null) {
                notification.setSound(alarmSound);
            }

            NotificationManager mNotificationManager = (NotificationManager)
                destinyService.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, in which case nothing is posted and no error is
            // logged.
            if (mNotificationManager != null) {
                // Channels exist only from Android O. Creating the channel on every call does no
                // harm, because the platform keeps an existing channel with the same id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel
                        = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
                    mNotificationManager.createNotificationChannel(channel);

                    notification.setGroup(GROUP_ID);
                }

                mNotificationManager.notify(notification_id, notification.build());
            }
        } catch (Exception e) {
            // The exception is swallowed, so callers get no signal that the notification was not
            // shown.
            BaseLogger.INSTANCE.logError(TAG,
                "Exception showing notification: " + e.toString());
        }
    }

    /**
     * Maps the configured server to a launcher icon in three groups. Any other server, including a
     * null one, falls back to the same icon as the first group.
     */
    public static int getMipmapId() {
        Server server = DestinyConstants.INSTANCE.getServer();

        if (server == Server.INKWRX_LIVE || server == Server.INKWRX_PRELIVE || server == Server.PEN_INKWRX) {
            return R.mipmap.inkwrx_icon;
        } else if (server == Server.WORKSTREME) {
            return R.mipmap.ws_icon;
        } else if (server == Server.RQ_LIVE || server == Server.RQ_PRELIVE || server == Server.INX) {
            return R.mipmap.inx_ios_app_icon_2x;
        }

        return R.mipmap.inkwrx_icon;
    }
}
