/*
 * Touch handler for the help overlay that consumes every touch, so taps cannot reach the views
 * beneath while help shows.
 */
package hu.draderex.transport;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener
{
    final MainActivity activity;

    OverlayTouchListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }
}
