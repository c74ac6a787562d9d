/*
 * Retry handler used on the empty-result screen; a tap calls the activity's refresh to try loading
 * stops again.
 */
package hu.draderex.transport;

import android.view.View;

class NoResultRetryClickListener implements View.OnClickListener
{
    final MainActivity activity;

    NoResultRetryClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.refresh();
    }
}
