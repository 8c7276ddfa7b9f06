package com.mivorio.dev721458.app791048;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: no ad is ever loaded, so the screens'
 * ad layouts stay empty.
 */
public final class AdLoader
{
    public static void load(Activity activity, LinearLayout adLayout)
    {
    }

    public static void loadBannerAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement)
    {
    }

    public static void onInterstitialFinished()
    {
    }
}
