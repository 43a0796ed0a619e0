package com.dalnenex.router.utilities;

/**
 *  Indetifiers for notifications that appear in the notificatin bar
 */
public class NotificationIDs{

    /**
     * Posting again with this same ID replaces the notification already shown.
     */
    public static final int CONFIRMATION_ID = 1;

}
