/*
 * Completion hook for the help overlay's fade-out: when the animation ends it sets the overlay
 * INVISIBLE, which stops further hideHelp calls from acting, and logs the main screen again.
 */
package hu.draderex.transport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import hu.draderex.transport.analytics.Analytics;

class HelpHideAnimatorListener extends AnimatorListenerAdapter
{
    final MainActivity activity;

    HelpHideAnimatorListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        activity.overlayView.setVisibility(View.INVISIBLE);
        Analytics.logScreen("Main");
    }
}
