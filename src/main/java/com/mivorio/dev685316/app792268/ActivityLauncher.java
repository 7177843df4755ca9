/*
 * Starts an activity only as the deferred action of one interstitial helper, so the start happens
 * whenever that helper chooses to run the action.
 */
package com.mivorio.dev685316.app792268;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen through the interstitial helper, so that the ad shows around the action.
 */
public final class ActivityLauncher {
    private static InterstitialHelperBase interstitial;

    public static void start(final Activity activity, final Intent intent) {
        // The helper is made on the first call and then kept in the static field, so every later
        // start goes through the same instance.
        if (interstitial == null) {
            interstitial = new InterstitialHelper();
        }
        // The intent starts only when the helper runs this action. InterstitialHelperBaseTest
        // shows that this can be at once or only after the ad is dismissed or closed.
        interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
