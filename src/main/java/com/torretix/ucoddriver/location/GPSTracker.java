/*
 * Tries GPS first, then network. The first enabled provider that has a last known location sets
 * latitude and longitude and ends the search. canGetLocation becomes true as soon as any provider
 * is enabled, even one with no fix, so it can be true while both coordinates are still 0.0.
 */
package com.torretix.ucoddriver.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known position from the GPS provider, or else the network provider.
 */
public class GPSTracker {
    private boolean canGetLocation;
    private double latitude, longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        return;
                    }
                } catch (SecurityException e) {
                    // No location permission: nothing can be read.
                    canGetLocation = false;
                    return;
                }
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
