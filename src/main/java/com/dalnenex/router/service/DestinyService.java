/*
 * Runs the app's long-lived Android service. onCreate builds the shared helpers, starts either
 * verification or transaction lookup, starts the UploadingService thread and registers Bluetooth
 * receivers. onStartCommand moves the service into or out of the foreground according to the
 * intent action. Static fields hold the phone details, LiveData flags and verification state so
 * other classes can reach them without binding. The created instance is kept statically for
 * resetVerificationExecute. A phone-number change is saved to settings and then restarts the
 * verification task, cancelling one that is still running.
 */
package com.dalnenex.router.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.arch.lifecycle.MutableLiveData;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.dalnenex.router.NotificationReceiver;
import com.dalnenex.router.R;
import com.dalnenex.router.connect.GPSCommunication;
import com.dalnenex.router.connect.soap.SecurityModule.GetMobileVerificationUpdatesAsync;
import com.dalnenex.router.connect.soap.SecurityModule.ResetVerificationAsyncSecure;
import com.dalnenex.router.core.ErrorNotifier;
import com.dalnenex.router.core.TransactionFileHandler;
import com.dalnenex.router.core.TransactionLocator;
import com.dalnenex.router.database.Async.ClearOldTransactionsAsync;
import com.dalnenex.router.database.DatabaseFactory;
import com.dalnenex.router.database.SavedSettingsDAO;
import com.dalnenex.router.ui.NotificationHelper;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.CheckInternetConnection;
import com.dalnenex.router.utilities.FileTools;

public class DestinyService extends Service {


    private static final String FOREGROUND_NOTIFICATION_CHANNEL = "com.dalnenex.router.servicechanel";
    private static final String TAG = DestinyService.class.getSimpleName();

    /**
     * Shared across the app; it is filled by initialisePhoneDetails in onCreate and updated by
     * setNewPhoneNumber.
     */
    public static PhoneData phoneData = new PhoneData();
    private static NotificationReceiver notificationReceiver;
    private static DestinyService destinyServiceInstance;
    /**
     * Set to true only at the end of a successful onCreate; it stays without a value if any
     * start-up step throws.
     */
    public static MutableLiveData<Boolean> isInitialized = new MutableLiveData<>();
    public static MutableLiveData<Boolean> isUserAuthorized = new MutableLiveData<>();

    private static ResetVerificationAsyncSecure resetVerificationAsync;
    /**
     * resetVerificationExecute sets it to 3 before starting a new verification task; other values
     * come only through the setter.
     */
    private static int updateVerificationStatus = 0;
    /**
     * Stays -1 until a key is set through setUpdateVerificationTransaction.
     */
    private static int updateVerificationTransactionKey = -1;

    public static int getUpdateVerificationStatus() {
        return updateVerificationStatus;
    }

    public static void setUpdateVerificationStatus(int updateVerificationStatus) {
        DestinyService.updateVerificationStatus = updateVerificationStatus;
    }

    public static int getUpdateVerificationTransactionKey() {
        return updateVerificationTransactionKey;
    }

    public static void setUpdateVerificationTransaction(int updateVerificationTransactionKey) {
        DestinyService.updateVerificationTransactionKey = updateVerificationTransactionKey;
    }

    private static boolean verifying = false;

    public DestinyService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        BaseLogger.INSTANCE.logDebugMessage(TAG, "ON START COMMAND");
        // START_STICKY lets the system restart the service with a null intent, so both the intent
        // and its action are checked before comparing; an unknown action only logs.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.dalnenex.router.startservice")) {
                startInForegroundFormat(false);
            } else if (intent.getAction().equals("com.dalnenex.router.startservice.cancelable")) {
                startInForegroundFormat(true);
            } else if (intent.getAction().equals("com.dalnenex.router.stopservice")) {
                // Removing the notification and then stopping ends the service, after which
                // onDestroy stops uploading and unregisters the receiver.
                stopForeground(true);
                stopSelf();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that static callers such as resetVerificationExecute can reach the
        // service during start-up.
        destinyServiceInstance = this;
        BaseLogger.INSTANCE.logDebugMessage(TAG, "On service created");
        // Steps run in order inside one try, and helpers are built before the tasks and threads
        // that use them. An exception skips every later step, including the isInitialized flag and
        // receiver registration.
        try {
            new ErrorNotifier(this);
            FileTools.copyResourcesFromAsset(this, getAssets());
            new DatabaseFactory(this);
            NotificationHelper.createInstance(this);
            initialisePhoneDetails();

            TransactionFileHandler.createInstance(this);
            GPSCommunication.createInstance(this);
            // With a connection, verification updates are fetched; without one, a
            // TransactionLocator is started instead.
            if (CheckInternetConnection.checkInternetConnection(this))
                new GetMobileVerificationUpdatesAsync(this)
                        .execute();
            else
                new TransactionLocator(this).start();
            UploadingService uploadingService = new UploadingService(this);
            uploadingService.startUploadingService();

            // LiveData.setValue must be called on the main thread, which is where onCreate runs.
            isInitialized.setValue(true);


            if (TransactionFileHandler.getInstance().isGPSEnabled())
                GPSCommunication.getInstance().startReceivingUpdates();
            // The same receiver is registered for both filters; the single unregisterReceiver in
            // onDestroy removes both registrations.
            notificationReceiver = new NotificationReceiver();
            IntentFilter deviceDisconnectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            registerReceiver(notificationReceiver, deviceDisconnectFilter);

            IntentFilter bluetoothStateChangedFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(notificationReceiver, bluetoothStateChangedFilter);

            ClearOldTransactionsAsync task = new ClearOldTransactionsAsync(this);
            task.execute();


        } catch (Exception excp) {
            BaseLogger.INSTANCE.logError(TAG, "Exception occurred while starting Destiny Service: " + excp.toString());
        }
    }

    private void initialisePhoneDetails() {
        // Taken from saved settings, so it is whatever was last stored under PHONE_NUMBER.
        phoneData.setNumber(getMyPhoneNumber());
        BaseLogger.INSTANCE.logDebugMessage(TAG, "PHONE_NUMBER: " + phoneData.getNumber());
        phoneData.setMake(Build.MANUFACTURER);
        BaseLogger.INSTANCE.logDebugMessage(TAG, "PHONE_MAKE: " + phoneData.getMake());
        phoneData.setModel(Build.MODEL);
        BaseLogger.INSTANCE.logDebugMessage(TAG, "PHONE_MODEL: " + phoneData.getModel());
        phoneData.setOsName("Android");
        phoneData.setOsVersion(android.os.Build.VERSION.RELEASE);
        BaseLogger.INSTANCE.logDebugMessage(TAG, "PHONE_OS_VERSION: " + phoneData.getOsVersion());
    }

    public static PhoneData getPhoneData() {
        return phoneData;
    }

    public static void setPhoneNumberWithVerification(Context context, String phoneNumber) {
        setNewPhoneNumber(context, phoneNumber);
        resetVerificationExecute(context);
    }

    public static void setNewPhoneNumber(Context context, String phoneNumber) {
        phoneData.setNumber(phoneNumber);
        // Persisted so that getMyPhoneNumber returns the new number after the service is
        // recreated.
        new SavedSettingsDAO().saveSetting(context.getApplicationContext(), "PHONE_NUMBER", phoneNumber);
    }

    public static void resetVerificationExecute(Context context) {
        updateVerificationStatus = 3;
        // A task that is still running is cancelled before it is replaced. A finished or absent
        // task is simply replaced, since an AsyncTask can run only once.
        if (resetVerificationAsync == null || resetVerificationAsync.getStatus() != AsyncTask.Status.RUNNING) {
        } else {
            resetVerificationAsync.cancel(true);
        }
        resetVerificationAsync = new ResetVerificationAsyncSecure();
        // The task receives the service instance stored in onCreate.
        resetVerificationAsync.execute(destinyServiceInstance);
    }

    private String getMyPhoneNumber() {
        return new SavedSettingsDAO().getSettingCheck(getApplicationContext(), "PHONE_NUMBER");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadingService.getInstance().stopServiceSafe();
        if (notificationReceiver != null) {
            // Guarded because the receiver exists only if onCreate reached that step.
            unregisterReceiver(notificationReceiver);
        }
        BaseLogger.INSTANCE.logInfo(TAG, "Service destroying");
    }

    private void startInForegroundFormat(boolean isCancelable) {
        // The content intent wraps an empty Intent with no target component.
        Intent notificationIntent = new Intent();
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        String notificationChannelId = createChannelId();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle(getString(R.string.destiny_service_notification_title, "INX"))
                .setContentText(getString(R.string.destiny_service_notification_message))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.destiny_service_notification_message))) 
                .setSmallIcon(NotificationHelper.getMipmapId())
                .setContentIntent(pendingIntent);
        // Only the cancelable start adds a stop button, which broadcasts the stop action to
        // NotificationReceiver rather than to this service.
        if (isCancelable) {

            Intent stopIntent = new Intent(this, NotificationReceiver.class);
            stopIntent.setAction("com.dalnenex.router.stopservice");
            // Using the current time as the request code gives each stop PendingIntent its own
            // code, and FLAG_CANCEL_CURRENT replaces any matching earlier one.
            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.addAction(R.drawable.close, getString(R.string.destiny_service_stop), stopPendingIntent);

        }

        // Fixed id 200, so repeated start actions update the same foreground notification.
        startForeground(200, notificationBuilder.build());
    }
    private String createChannelId() {
        String notificationChannelId = "";
        // Channels exist only from Android O; below it the id stays empty and NotificationCompat
        // ignores it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationChannelId = FOREGROUND_NOTIFICATION_CHANNEL;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Called on every foreground start; creating a channel whose id already exists
                // leaves its importance unchanged.
                notificationManager.createNotificationChannel(new NotificationChannel(notificationChannelId, notificationChannelId,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }

        }
        return notificationChannelId;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        BaseLogger.INSTANCE.logDebugMessage(TAG, "On Task Removed");
        // Swiping the app out of recent tasks stops the service the same way as the stop action.
        stopForeground(true);
        stopSelf();
    }

    public static boolean isVerifying() {
        return verifying;
    }

    public static void setVerifying(boolean value) {
        verifying = value;
    }

    public static DestinyService getDestinyServiceInstance() {
        return destinyServiceInstance;
    }
}
