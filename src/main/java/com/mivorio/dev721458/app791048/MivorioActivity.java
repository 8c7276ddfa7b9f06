/*
 * Every screen subclasses this and supplies its layout, toolbar choice and Up rules through the
 * abstract methods that onCreate and onOptionsItemSelected call. onCreate runs in a fixed order:
 * the optional detail theme overlay, the framework's onCreate, the subclass's setContentView, then
 * the action bar setup. Up is offered and handled only when isParentReachable says so.
 * NavigationHelper is one way a subclass can answer that from the manifest.
 */
package com.mivorio.dev721458.app791048;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens: sets the content view, the toolbar and Up, which leads to the parent
 * that the manifest names when getParentClassNamesArray lists it.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    public static class NavigationHelper
    {
        /**
         * Needs a MivorioActivity, because it casts to one. Returns true only when the manifest
         * declares a parent and that exact name appears in getParentClassNamesArray.
         */
        public boolean isParentReachable(Activity activity, String style)
        {
            String parent = NavUtils.getParentActivityName(activity);
            return parent != null
                    && Arrays.asList(((MivorioActivity) activity).getParentClassNamesArray()).contains(parent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The overlay is forced onto the theme before super.onCreate and setContentView, so the
        // window and every inflated view read its values.
        if (isDetailActivity())
        {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);

        setContentView();

        // Null when the theme gives no action bar; then neither Up nor hiding happens.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            if (isToolbarEnabled())
            {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
            else
            {
                actionBar.hide();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // isParentReachable must answer here as it did in onCreate, or the Up arrow shown there
        // falls through to the default handling.
        if (item.getItemId() == android.R.id.home && isParentReachable())
        {
            // The parent is below this screen in the task: clear back to it
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            // finish removes this screen even when the parent was not in the task and CLEAR_TOP
            // started a new one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId)
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(titleResId);
        }
    }

    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    /**
     * Consulted by both onCreate and onOptionsItemSelected, which also relies on it to mean that a
     * parent intent exists.
     */
    protected abstract boolean isParentReachable();

    /**
     * Public because NavigationHelper reads it through a cast from a plain Activity.
     */
    public abstract String[] getParentClassNamesArray();
}
