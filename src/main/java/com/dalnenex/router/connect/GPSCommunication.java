/*
 * Tracks the device location for the service and passes each new fix to a background database
 * task. One shared instance is created by createInstance and returned by getInstance, so
 * getInstance gives null until createInstance has run. startReceivingUpdates picks a provider,
 * seeds lastLocation from the last known fix and registers this object for periodic updates, while
 * stopReceivingUpdates unregisters it. Each fix that arrives replaces lastLocation, which
 * getLastKnownLocation returns.
 */
package com.dalnenex.router.connect;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.dalnenex.router.database.Async.UpdateGpsTransactionsAsync;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.utilities.BaseLogger;

public class GPSCommunication implements LocationListener {
    /**
     * Name of the provider in use, chosen in startReceivingUpdates and reused there for both the
     * last-known lookup and the update request.
     */
    private String best = "";
    private DestinyService destinyService;
    private Location lastLocation;
    private static final String TAG = GPSCommunication.class.getSimpleName();

    /**
     * Set only by the first createInstance call, and later calls keep the first instance and its
     * service.
     */
    private static GPSCommunication gpsComm;

    public GPSCommunication(DestinyService destinyService) {
        this.destinyService = destinyService;
    }

    public static void createInstance(DestinyService destinyService) {
        if (gpsComm == null) {
            gpsComm = new GPSCommunication(destinyService);
        }
    }

    public static GPSCommunication getInstance() {
        return gpsComm;
    }

    public void startReceivingUpdates() {
        String locationProviderName;

        Criteria criteria;

        LocationManager locationManager = (LocationManager) destinyService.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // With enabledOnly true, only a provider that is on right now can be chosen, and fine
            // accuracy is the only requirement given.
            best = locationManager.getBestProvider(criteria, true);
            lastLocation = locationManager.getLastKnownLocation(best);
            if (lastLocation == null) {
                // -- try requesting a current location - there is no statement
                // saying
                // -- this will work though
                locationManager.requestSingleUpdate(criteria, this, null);
                // The single update is delivered later through onLocationChanged, so this
                // immediate re-read may still return null.
                lastLocation = locationManager.getLastKnownLocation(best);
            }
            // When the chosen provider has no fix at all, the network provider is used both for
            // the seed location and for the periodic updates below.
            if (lastLocation == null) {
                locationProviderName = LocationManager.NETWORK_PROVIDER;
                best = locationProviderName;
                lastLocation = locationManager.getLastKnownLocation(best);
            }
            // Asks for updates at least 60000 ms apart with a minimum distance of 0, so movement
            // alone does not hold back an update.
            locationManager.requestLocationUpdates(best, 60000L, 0.0F,
                    this);
        } else {
            // With GPS off, the network provider is used directly, and lastLocation may stay null
            // until the first update arrives.
            locationProviderName = LocationManager.NETWORK_PROVIDER;
            best = locationProviderName;
            lastLocation = locationManager.getLastKnownLocation(best);
            locationManager.requestLocationUpdates(best, 60000L, 0.0F,
                    this);
        }

    }

    public void stopReceivingUpdates() {
        LocationManager locationManager = (LocationManager) destinyService.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Set Current Latitude and Longitude of Location
        BaseLogger.INSTANCE.logDebugMessage(TAG, "---------------------------------Current Location Latitude: " + location.getLatitude()
                + "  Longitude: " + location.getLongitude());
        lastLocation = location;
        // A new task is created for each fix, because an AsyncTask instance can only be executed
        // once.
        UpdateGpsTransactionsAsync updateGpsTransactionsAsync = new UpdateGpsTransactionsAsync(destinyService);
        updateGpsTransactionsAsync.execute(location);
    }

    public Location getLastKnownLocation() {

        return lastLocation;
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

}
