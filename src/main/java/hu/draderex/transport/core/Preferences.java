/*
 * Reads and writes app settings in the default shared preferences. The refresh interval is stored
 * as a string of seconds, and the first-run flag reads true until markFirstRunDone stores false.
 */
package hu.draderex.transport.core;

import android.content.Context;
import android.preference.PreferenceManager;

public class Preferences {
    private static String refreshIntervalKey = "pref_refreshInterval";
    private static String firstRunKey = "pref_firstRun";
    public static long getRefreshIntervalMillis(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(refreshIntervalKey, "30");
        int seconds;
        try {
            seconds = Integer.parseInt(value);
        } catch (Exception e) {
            // Text that does not parse, such as an empty value, falls back to 30 s; a stored "45"
            // gives 45000 ms instead.
            return 30000;
        }
        return seconds * 1000;
    }

    public static boolean isFirstRun(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(firstRunKey, true);
    }

    public static void markFirstRunDone(Context context) {
        // commit writes synchronously on the calling thread.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(firstRunKey, false).commit();
    }
}
