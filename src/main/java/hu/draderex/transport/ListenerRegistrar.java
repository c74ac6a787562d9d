/*
 * Registers the activity with the StopsController as its listener again; refresh, onStart and the
 * timer from scheduleRefresh all run it.
 */
package hu.draderex.transport;

class ListenerRegistrar implements Runnable
{
    final MainActivity activity;

    ListenerRegistrar(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        TransportApplication.getController().setListener(activity);
    }
}
