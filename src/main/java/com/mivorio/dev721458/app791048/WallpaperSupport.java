/*
 * Three fixed answers: the chooser is preferred, no fallback exists, and showFallback does
 * nothing, so callers that check hasFallback never reach it.
 */
package com.mivorio.dev721458.app791048;

import android.app.Activity;

/**
 * How the screens set a wallpaper: through the system's chooser, with no fallback screen of the
 * app's own, so where no app takes the chooser the photo goes straight to WallpaperManager.
 */
public final class WallpaperSupport
{
    public static boolean prefersChooser()
    {
        return true;
    }

    public static boolean hasFallback()
    {
        return false;
    }

    public static void showFallback(Activity activity)
    {
        // No fallback screen: hasFallback is false
    }
}
