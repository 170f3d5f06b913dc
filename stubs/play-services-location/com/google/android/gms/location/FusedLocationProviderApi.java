/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi. It
 * fuses the providers of Android's own LocationManager: the last location is the newest one any
 * provider knows, and updates come from every provider at the requested interval.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        client.updates.put(listener, forwarder);
        LocationManager manager = manager(client);
        for (String provider : manager.getAllProviders()) {
            manager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = client.updates.remove(listener);
        if (forwarder != null) {
            manager(client).removeUpdates(forwarder);
        }
    }
}
