/*
 * Static hooks for initialising analytics and logging screens and events; every body is empty, so
 * calls have no effect.
 */
package hu.draderex.transport.analytics;

import android.content.Context;

public class Analytics {
    public static void init(Context context) {}

    public static void logScreen(String name) {}

    public static void logEvent(String name, String value) {}
}
