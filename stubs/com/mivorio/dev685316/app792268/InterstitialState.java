// Stand-in for the ad network's interstitial settings, which this project does not have: when
// InterstitialHelperBase runs the caller's action.
package com.mivorio.dev685316.app792268;

public final class InterstitialState {
    public static final int RUN_IMMEDIATELY = 0;
    public static final int RUN_AFTER_CHECK = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_DISMISS = 3;
}
