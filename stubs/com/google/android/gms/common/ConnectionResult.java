// Stand-in for Play services' connection result: the platform location client never fails to connect.
package com.google.android.gms.common;

/**
 * Empty here; the library's class carries an error code.
 */
public class ConnectionResult {
}
