/*
 * Base for interstitial ad helpers. show stores an action to run, and the subclass's getState
 * value decides when it runs: immediately, after an availability check, or when the ad is closed
 * or dismissed. runPendingAction clears the action after running it, so a later trigger cannot
 * repeat it. Every path that runs the action also refreshes the banner ad. Static fields hold
 * audio state shared with the nested receiver.
 */
package com.mivorio.dev685316.app792268;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase  {
	protected abstract boolean isLoaded();
	protected abstract boolean canShowFrom(Activity activity);
	protected abstract boolean isAvailable();
	protected abstract int getState();
	protected abstract void load();
	
	static AudioItem lastAudioItem;
	static boolean audioPaused;

	private Runnable pendingAction;
	
	static Context appContext;
	static AudioServiceReceiver audioReceiver;

	boolean enabled = true;

	/**
	 * Called when ad has closed.
	 */
	protected final void onClosed() {
		// Runs the action for both close-based states, whereas onDismissed runs it only for
		// RUN_ON_CLOSE_OR_DISMISS.
		if (getState() == InterstitialState.RUN_ON_CLOSE || getState() == InterstitialState.RUN_ON_CLOSE_OR_DISMISS) {
			runPendingAction();
		}
		
		AdBannerLoader.refresh();
	}
	
	/**
	 * Called when ad has opened.
	 */
	protected void onShown() {
		
	}


	/**
	 * Called when the ad has been dismissed.
	 */
	protected final void onDismissed() {
		if (getState() == InterstitialState.RUN_ON_CLOSE_OR_DISMISS) {
			runPendingAction();
		}
		
		AdBannerLoader.refresh();
	}
	
	/**
	 * Shows the ad.
	 * 
	 * @return true if the ad is available, otherwise false.
	 */
	public final boolean show(Runnable action) {
		
		pendingAction = action;
		
		// With RUN_IMMEDIATELY, the action has already run and been cleared, so the second
		// runPendingAction below does nothing. If no ad is available, the action runs now instead
		// of waiting for a close. The return value reports availability only.
		if (getState() == InterstitialState.RUN_IMMEDIATELY) {
			runPendingAction();
    		AdBannerLoader.refresh();
		}
		boolean available = isAvailable();
    	if (!available || getState() == InterstitialState.RUN_AFTER_CHECK) {
			runPendingAction();  
			AdBannerLoader.refresh();
    	}
		
    	return available;
    }
	
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}
	
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(intent.getStringExtra(""));
				switch (state) {
				// Only a Paused state while audioPaused is set stores the item from the intent and
				// clears the flag.
				case Paused:
					if (audioPaused) {
						lastAudioItem = intent.getParcelableExtra("");
						audioPaused = false;
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
