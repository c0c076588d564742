/*
 * Takes a single snapshot of the position in the constructor and exposes it through three getters.
 * Nothing updates the fields afterwards, so a fresher fix needs a new object.
 */
package com.nortazo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * The device's last known position, read once from Android's LocationManager when it is made
 * (the network provider first, then GPS). canGetLocation() is false without a location permission,
 * with both providers off, or when neither has a position yet; latitude and longitude are then 0.
 */
public class GPSTracker {
    private static final String TAG = "GPSTracker";
    /**
     * This flag becomes true only at the point where latitude and longitude are set. Callers
     * should check it first, because 0.0, 0.0 is itself a valid coordinate and cannot signal
     * absence.
     */
    private boolean canGetLocation = false;
    private double latitude = 0.0;
    private double longitude = 0.0;

    public GPSTracker(Context context) {
        getLocation(context);
    }

    private void getLocation(Context context) {
        // Either permission is enough, since the early return happens only when fine and coarse
        // are both denied. A provider that still refuses throws a SecurityException, which the
        // catch below handles.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "getLocation: no location permission");
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // When there is no location service, the fields keep their defaults.
        if (locationManager == null) {
            return;
        }
        // The first provider with a non-null last location wins and the return ends the loop. So
        // GPS is consulted only when the network provider is disabled, has no fix, or threw.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        canGetLocation = true;
                        Log.d(TAG, "getLocation: " + provider + " " + latitude + " " + longitude);
                        return;
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // The exception is logged and swallowed inside the loop, so a provider that throws
                // does not stop the next one from being tried.
                Log.w(TAG, "getLocation: " + provider + " : " + e.getMessage());
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
