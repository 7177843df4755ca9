/*
 * Tests the show contract of InterstitialHelperBase with anonymous subclasses whose availability
 * and state are fixed. Each test counts how many times the action has run after show, after
 * onDismissed and after onClosed.
 */
package com.mivorio.dev685316.app792268;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    private int runs;
    /**
     * The run counter is shared by every row of the table test, which is why it is reset per row.
     */
    private final Runnable action = () -> runs++;

    /** An ad that is available or not, with a fixed state. */
    private static InterstitialHelperBase ad(boolean available, int state) {
        // One flag drives isLoaded, canShowFrom and isAvailable together, so the ad is either
        // fully ready or not at all. load does nothing.
        return new InterstitialHelperBase() {
            protected boolean isLoaded() { return available; }
            protected boolean canShowFrom(Activity activity) { return available; }
            protected boolean isAvailable() { return available; }
            protected int getState() { return state; }
            protected void load() { }
        };
    }

    @Test
    public void withoutAnAdTheActionRunsAtShowAndOnlyOnce() {
        InterstitialHelperBase ad = ad(false, InterstitialState.RUN_ON_CLOSE_OR_DISMISS);
        // show returns false when no ad shows, and the action runs at once. The close and dismiss
        // callbacks that follow must not run it again.
        assertFalse(ad.show(action));
        ad.onClosed();
        ad.onDismissed();
        assertEquals(1, runs);
    }

    @Test
    public void withAnAdTheStateSaysWhenTheActionRuns() {
        // Each row gives the state, then the expected run count after show, after onDismissed and
        // after onClosed. For example, RUN_ON_CLOSE stays at 0 through the dismiss and reaches 1
        // only on close.
        int[][] runsAfterShowDismissClose = {
            {InterstitialState.RUN_IMMEDIATELY, 1, 1, 1},
            {InterstitialState.RUN_AFTER_CHECK, 1, 1, 1},
            {InterstitialState.RUN_ON_CLOSE, 0, 0, 1},
            {InterstitialState.RUN_ON_CLOSE_OR_DISMISS, 0, 1, 1},
        };
        for (int[] expected : runsAfterShowDismissClose) {
            runs = 0;
            InterstitialHelperBase ad = ad(true, expected[0]);
            ad.show(action);
            assertEquals(expected[1], runs);
            ad.onDismissed();
            assertEquals(expected[2], runs);
            ad.onClosed();
            assertEquals(expected[3], runs);
        }
    }
}
