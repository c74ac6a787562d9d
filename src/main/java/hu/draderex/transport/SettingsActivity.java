/*
 * Inflates its preferences from R.xml.preferences; values chosen there are kept in the app's
 * default shared preferences.
 */
package hu.draderex.transport;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the refresh interval that Preferences reads.
 */
public class SettingsActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
