package com.mivorio.dev721458.app791048;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial, which is not rebuilt here: it never has an ad, so
 * canShow is false and showInterstitial runs the caller's action at once.
 */
class InterstitialHelper extends InterstitialHelperBase
{
    @Override
    protected void loadAd()
    {
    }

    @Override
    protected boolean isAdLoaded()
    {
        return false;
    }

    @Override
    protected boolean canShow()
    {
        return false;
    }

    @Override
    protected boolean isActivityEligible(Activity activity)
    {
        return false;
    }

    @Override
    protected int getAdState()
    {
        return ActionTiming.AFTER_ANY_RESULT;
    }
}
