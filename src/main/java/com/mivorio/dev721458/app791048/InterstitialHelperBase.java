/*
 * Base for interstitial ad helpers that run a caller's action at a point in the ad lifecycle
 * chosen by getAdState: at once, after the show request, after the ad is shown, or after any
 * result. showInterstitial stores the action, and runPendingAction runs it at most once before
 * clearing it. Completion is reported to AdLoader.onInterstitialFinished. Subclasses supply
 * loading, readiness and eligibility checks, and call onAdShown or onAdFailed.
 */
package com.mivorio.dev721458.app791048;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	
	boolean adEnabled  = true;
	private Runnable pendingAction;
	/**
	 * Static fields shared by every helper and by the audio receiver below.
	 */
	static boolean audioItemPending = false;
	static AudioItem currentAudioItem = null;
	static Context appContext = null;
	static AudioServiceReceiver audioServiceReceiver = null;
	
	private void runPendingAction() {
		
        if(pendingAction != null) {
        	
        	pendingAction.run();
        	// Clearing after the run means a later callback, such as onAdShown following
        	// AFTER_REQUEST, finds nothing left to run.
        	pendingAction = null;
        }
	}
	
	public final boolean showInterstitial(Runnable action) {

		this.pendingAction = action;
	    
		if(getAdState() == ActionTiming.IMMEDIATE) {
			
	        runPendingAction();
			
			AdLoader.onInterstitialFinished();
		}
		
		boolean canShow = canShow();
	    if(canShow) {
	    	
        	if(getAdState() == ActionTiming.AFTER_REQUEST) {

        		runPendingAction();
        		
        		AdLoader.onInterstitialFinished();
        	}
	    	
	    }
	    else {
	    	
    		// When no ad can be shown, the action runs at once, so the caller's flow continues
    		// without an ad.
    		runPendingAction();    
	    	
    		AdLoader.onInterstitialFinished();
	    }		    
		
	    return canShow;
	}    
	
	protected void onAdClosed() {
		
	}	
	
	protected final void onAdShown() {
		
		if(getAdState() == ActionTiming.AFTER_SHOWN || getAdState() == ActionTiming.AFTER_ANY_RESULT) {

			runPendingAction();
		}
		
		AdLoader.onInterstitialFinished();
	}
	
	protected final void onAdFailed() {
		
		// Only AFTER_ANY_RESULT runs the action on failure. With AFTER_SHOWN timing, a failed ad
		// leaves the action stored until the next showInterstitial replaces it.
		if(getAdState() == ActionTiming.AFTER_ANY_RESULT) {

			runPendingAction();
		}		
		
		AdLoader.onInterstitialFinished();
	}	
	
	protected abstract void loadAd();
	protected abstract boolean isAdLoaded();

	protected abstract boolean canShow();
	protected abstract boolean isActivityEligible(final Activity activity);

	protected abstract int getAdState();
	
    /**
     * When a Paused playback state arrives and an item was flagged as pending, stores the
     * broadcast's parcelable audio item in the shared static field and clears the flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) { 
        	
            if(intent != null && "".equals(intent.getAction())) {

            	String stateName = intent.getStringExtra("");
            	
            	AudioPlayback.State state = AudioPlayback.State.valueOf(stateName);
            	
            	switch(state) {
            	
            		case Paused:
            			
            			if(audioItemPending) {

                			currentAudioItem = intent.getParcelableExtra("");
                			
                			audioItemPending = false;
            			}
            			break;
            			
            		default:
            				
            			break;
            	}
            }
        }
    }    
}
