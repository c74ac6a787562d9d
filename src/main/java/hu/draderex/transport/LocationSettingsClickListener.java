/*
 * Click handler for the settings button on the location error screen, making the activity open the
 * system location source settings.
 */
package hu.draderex.transport;

import android.view.View;

class LocationSettingsClickListener implements View.OnClickListener
{
    final MainActivity activity;

    LocationSettingsClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.openLocationSettings();
    }
}
