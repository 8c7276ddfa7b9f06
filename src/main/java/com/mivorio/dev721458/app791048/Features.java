/*
 * isWallpaperDisabled is a fixed constant that always returns false, not a stored setting.
 */
package com.mivorio.dev721458.app791048;

/**
 * Switches for the app's optional features, read before any Context exists.
 */
public final class Features
{
    // This build offers set-as-wallpaper
    public static boolean isWallpaperDisabled()
    {
        return false;
    }
}
