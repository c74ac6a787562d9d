// Stand-in for Play services' location request: the interval and displacement that updates honour.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Updates come this often; Play services' default is one hour. */
    long interval = 60 * 60 * 1000;
    /**
     * Zero here unless set; the library defaults it to interval / 6.
     */
    long fastestInterval;
    float smallestDisplacement;

    public void setInterval(long millis) {
        interval = millis;
    }

    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    public void setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
    }

    /** The platform's GPS provider is already the most accurate one. */
    public void setPriority(int priority) {
    }
}
