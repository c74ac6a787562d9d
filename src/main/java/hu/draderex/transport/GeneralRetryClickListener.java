/*
 * Click handler for the retry button on the general error screen; a tap runs the activity's
 * refresh straight away.
 */
package hu.draderex.transport;

import android.view.View;

class GeneralRetryClickListener implements View.OnClickListener
{
    final MainActivity activity;

    GeneralRetryClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.refresh();
    }
}
