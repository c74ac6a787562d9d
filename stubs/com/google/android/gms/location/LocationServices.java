// Stand-in for Play services' fused location: hands on to the platform's LocationManager (GPS provider).
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        public Location getLastLocation(GoogleApiClient client) {
            return client.getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        /** Updates reach the listener on the main thread until the client disconnects. */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            // Updates come no faster than the interval; the library allows them at the fastest
            // interval.
            client.requestUpdates(Math.max(request.interval, request.fastestInterval), request.smallestDisplacement, listener);
        }
    }
}
