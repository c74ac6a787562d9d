/*
 * Repeating task that updates each listed countdown, then reposts itself on the activity's handler
 * a second later.
 */
package hu.draderex.transport;

class CountdownTicker implements Runnable
{
    final MainActivity activity;

    CountdownTicker(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {

        // Dropping queued copies first leaves one pending on this handler per run, however often
        // it was posted.
        activity.handler.removeCallbacks(this);
        for (MainActivity.ArrivalCountdown cd : activity.countdowns)
        {
            cd.updateCountdown();
        }
        activity.handler.postDelayed(this, 1000);

    }
}
