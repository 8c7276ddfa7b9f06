/*
 * Every launch goes through one shared interstitial helper. The activity starts only inside the
 * Runnable given to showInterstitial, so when, or whether, the screen opens follows that helper's
 * ActionTiming.
 */
package com.mivorio.dev721458.app791048;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens, each as the action that the interstitial helper runs.
 */
public final class Navigator
{
    private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    public static void launch(final Activity activity, final Intent intent)
    {
        interstitialHelper.showInterstitial(new Runnable()
        {
            @Override
            public void run()
            {
                activity.startActivity(intent);
            }
        });
    }
}
