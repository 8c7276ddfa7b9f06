/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null until
 * then, for example from a ContentProvider's onCreate, which runs earlier.
 */
package com.mivorio.dev721458.app791048;

import android.app.Application;

/**
 * The app's Application, reachable from code that has no Context of its own.
 */
public class MivorioApplication extends Application
{
    private static MivorioApplication instance;

    public static MivorioApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}
