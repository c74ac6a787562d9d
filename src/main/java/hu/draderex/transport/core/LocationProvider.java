/*
 * Wraps a Google Play services location client. Once connected, it stores the last known location
 * and asks for high-accuracy updates every five seconds after at least five metres of movement.
 * Two latches let a worker thread block in awaitLocation, first until the client connects (up to
 * 15 s) and then until a first fix arrives (up to 5 s). Each new fix is stored and forwarded to
 * the optional callback. Call buildClient, then connect, before awaitLocation, because the wait
 * spins until connect has created the latch.
 */
package hu.draderex.transport.core;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import logging.Logger;

public class LocationProvider implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private GoogleApiClient apiClient;
    private boolean connected = false;
    /**
     * Released by onConnected and recreated on every connect, so a reconnect waits afresh.
     */
    private CountDownLatch connectedLatch;
    /**
     * Released by the first fix after connect; later fixes leave it released.
     */
    private CountDownLatch fixLatch;
    private Location lastLocation;
    private boolean gotFix = false;
    /**
     * Holds the most recently constructed provider.
     */
    public static LocationProvider instance;
    private LocationCallback callback;
    private Activity activity;

    public interface LocationCallback {
        public void onLocationChanged(Location location);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public LocationProvider(Activity activity) {
        this.activity = activity;
        instance = this;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void buildClient() {
        // The client is built once; later calls keep the existing one.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    public void connect() {
        // Both latches are replaced before connecting, so the callbacks of this connection release
        // the new ones.
        connectedLatch = new CountDownLatch(1);
        fixLatch = new CountDownLatch(1);
        apiClient.connect();
    }

    public void disconnect() {
        apiClient.disconnect();
    }

    public Location awaitLocation() {
        if (!connected) {
            try {
                // Polls in 1 ms steps until connect has created the latch; without a connect call
                // this loop does not end.
                while (connectedLatch == null) {
                    Thread.sleep(1);
                }
                // The await result is ignored, so after 15 s without a connection execution simply
                // continues.
                connectedLatch.await(15L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // gotFix stays true after the first fix, so later calls return the stored location without
        // waiting.
        if (!gotFix) {
            try {
                fixLatch.await(5L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Null when no last known location existed and no fix arrived within the waits.
        return lastLocation;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Get last known recent location.
        try {
            // Note that this can be NULL if last location isn't already known.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            // The request asks for updates every 5000 ms, no faster, and only after moving at
            // least 5 m.
            LocationRequest locationRequest = new LocationRequest();
            // Begin polling for new location updates.
            locationRequest.setInterval(5 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            locationRequest.setSmallestDisplacement(5f);

            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            if (lastLocation == null) {
                Log.e("Transport", "Location null");
            }
            // Released only after updates are requested; a SecurityException skips this, so
            // waiters run into their 15 s timeout.
            connectedLatch.countDown();

        } catch (SecurityException s) {
            s.printStackTrace();
        }
        // Set even when the permission check threw, so later awaitLocation calls skip the
        // connection wait.
        connected = true;

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.debug("New location arrived: " + location);
        gotFix = true;
        // New location has now been determined
        lastLocation = location;
        // Counting down an already released latch has no effect, so repeated fixes are harmless
        // here.
        fixLatch.countDown();
        if (callback != null) {
            callback.onLocationChanged(location);
        }
    }
}
