/*
 * Click handler for the network error screen's settings button, making the activity open the
 * system wireless settings.
 */
package hu.draderex.transport;

import android.view.View;

class WirelessSettingsClickListener implements View.OnClickListener
{
    final MainActivity activity;

    WirelessSettingsClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.openWirelessSettings();
    }
}
