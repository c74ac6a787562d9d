/*
 * Click handler wired to the help overlay's OK button; a tap asks the activity to fade the help
 * out.
 */
package hu.draderex.transport;

import android.view.View;

class HelpDismissClickListener implements View.OnClickListener
{
    final MainActivity activity;

    HelpDismissClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.hideHelp();
    }
}
