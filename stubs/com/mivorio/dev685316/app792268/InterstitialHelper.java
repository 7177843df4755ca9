// Stand-in for the ad network's interstitial, which this project does not have: it never has an
// ad, so show(action) runs the action at once.
package com.mivorio.dev685316.app792268;

import android.app.Activity;

public final class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean canShowFrom(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialState.RUN_ON_CLOSE;
    }

    @Override
    protected void load() {
    }
}
