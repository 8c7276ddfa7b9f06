/*
 * Reads the app's numeric id from its own package name.
 */
package com.mivorio.dev721458.app791048;

import android.content.Context;

/**
 * The app's numeric id, the digits that end its package name (com.example.app123 gives 123).
 */
public final class AppIdResolver
{
    public static int getId(Context context)
    {
        String packageName = context.getPackageName();
        // Takes what follows the last ".app", so this package gives 791048; if no ".app" followed
        // by digits ends the name, parseInt throws NumberFormatException.
        return Integer.parseInt(packageName.substring(packageName.lastIndexOf(".app") + 4));
    }
}
