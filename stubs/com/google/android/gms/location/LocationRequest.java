// Stand-in for Play services' location request: the interval and displacement that updates honour.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long fastestInterval;
    float smallestDisplacement;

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
