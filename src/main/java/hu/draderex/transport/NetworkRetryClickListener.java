/*
 * Retry handler for the network error screen; tapping it triggers the activity's refresh and
 * restarts the refresh timer.
 */
package hu.draderex.transport;

import android.view.View;

class NetworkRetryClickListener implements View.OnClickListener
{
    final MainActivity activity;

    NetworkRetryClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.refresh();
    }
}
