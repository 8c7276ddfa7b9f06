/*
 * Checks InterstitialHelperBase with a subclass whose ad is always loaded, showable and eligible,
 * so only getAdState varies. It tests when the caller's action runs under each ActionTiming, and
 * how the audio receiver treats playback broadcasts against the static pending flag.
 */
package com.mivorio.dev721458.app791048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest
{
    /** A helper whose ad can be shown, with the timing the test picks. */
    private static final class ShowingHelper extends InterstitialHelperBase
    {
        /**
         * The ActionTiming value that getAdState returns.
         */
        private final int adState;

        ShowingHelper(int adState)
        {
            this.adState = adState;
        }

        @Override protected void loadAd() { }
        @Override protected boolean isAdLoaded() { return true; }
        @Override protected boolean canShow() { return true; }
        @Override protected boolean isActivityEligible(Activity activity) { return true; }
        @Override protected int getAdState() { return adState; }
    }

    private static final class CountingAction implements Runnable
    {
        int runs;

        @Override
        public void run()
        {
            runs++;
        }
    }

    private static int runsWhenShown(int adState, boolean adShows)
    {
        ShowingHelper helper = new ShowingHelper(adState);
        CountingAction action = new CountingAction();
        assertTrue(helper.showInterstitial(action));
        // Runs made during showInterstitial itself, before any ad result.
        int beforeResult = action.runs;
        if (adShows)
        {
            helper.onAdShown();
        }
        else
        {
            helper.onAdFailed();
        }
        // A second, late onAdShown must not run the action again.
        helper.onAdShown();
        assertTrue(action.runs <= 1);
        // Packs both counts: 11 means the action ran once during showInterstitial, and 1 means it
        // ran only at the ad's result.
        return beforeResult * 10 + action.runs;
    }

    @Test
    public void theActionRunsOnceAtTheTimeTheAdStatePicks()
    {
        // tens: runs before the ad's result; units: runs in all
        assertEquals(11, runsWhenShown(ActionTiming.IMMEDIATE, true));
        assertEquals(11, runsWhenShown(ActionTiming.AFTER_REQUEST, true));
        // AFTER_SHOWN waits for onAdShown, and AFTER_ANY_RESULT also runs the action on a failure.
        assertEquals(1, runsWhenShown(ActionTiming.AFTER_SHOWN, true));
        assertEquals(1, runsWhenShown(ActionTiming.AFTER_ANY_RESULT, false));

        ShowingHelper afterShown = new ShowingHelper(ActionTiming.AFTER_SHOWN);
        CountingAction action = new CountingAction();
        afterShown.showInterstitial(action);
        afterShown.onAdFailed();
        // Under AFTER_SHOWN a failed ad never runs the action.
        assertEquals(0, action.runs);
    }

    @Test
    public void theReceiverActsOnAPausedBroadcastOnlyWhileAnItemIsPending()
    {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        Intent paused = new Intent("").putExtra("", AudioPlayback.State.Paused.name());
        AudioItem kept = new AudioItem();

        // The flags are static and shared, so the test sets them itself before each step.
        InterstitialHelperBase.audioItemPending = false;
        InterstitialHelperBase.currentAudioItem = kept;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        // With nothing pending, a Paused broadcast leaves the current item as it was.
        assertSame(kept, InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.audioItemPending = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", AudioPlayback.State.Playing.name()));
        // Playing does not clear a pending item; only Paused does.
        assertTrue(InterstitialHelperBase.audioItemPending);

        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.audioItemPending);
    }
}
