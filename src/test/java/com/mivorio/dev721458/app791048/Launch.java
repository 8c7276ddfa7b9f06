/*
 * Resolves the package's launcher intent to its activity class, builds that activity through
 * Robolectric's create, start and resume steps, drains the main looper, then prints the action bar
 * title and the grid adapter's item count.
 */
package com.mivorio.dev721458.app791048;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's launcher does and prints what its first screen shows. The plain
 * test run leaves it out; the README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast fails with ClassCastException unless the launcher activity extends
        // MivorioActivity, which supplies the support action bar read below.
        Class<? extends MivorioActivity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(MivorioActivity.class);

        MivorioActivity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Idling runs work posted to the main thread during setup before the adapter is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);

        System.out.println("Started " + screen.getSimpleName() + ": \"" + activity.getSupportActionBar().getTitle()
                + "\", a grid of " + grid.getAdapter().getItemCount() + " photos");
    }
}
