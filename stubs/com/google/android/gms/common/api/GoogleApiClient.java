// Stand-in for Play services' API client, location only: it connects at once and hands location
// calls on to the platform's LocationManager, which the host serves.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final LocationManager locationManager;
    private final List<ConnectionCallbacks> callbacks;
    private final List<android.location.LocationListener> updates = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    /** Reports onConnected on the main thread. */
    public void connect() {
        mainHandler.post(() -> {
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    /** Stops the updates requested through this client. */
    public void disconnect() {
        for (android.location.LocationListener listener : updates) {
            locationManager.removeUpdates(listener);
        }
        updates.clear();
    }

    public void requestUpdates(long minTimeMillis, float minDistanceMeters, LocationListener listener) {
        android.location.LocationListener platformListener = listener::onLocationChanged;
        updates.add(platformListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMillis, minDistanceMeters,
                platformListener, Looper.getMainLooper());
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /**
         * The listener is dropped, so no failure is ever reported, while the library calls it when
         * connecting fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The API is ignored; every client built here serves location whatever was added.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}
