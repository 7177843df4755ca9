// Stand-in for the ad network's banner loader, which this project does not have: it has no ad to
// show, so the slot stays empty and hidden.
package com.mivorio.dev685316.app792268;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class AdBannerLoader {
    private static ViewGroup lastSlot;

    public static void load(Activity activity, ViewGroup slot) {
        load(activity, slot, AdConfig.AdSizes.CONTENT);
    }

    public static void load(Activity activity, ViewGroup slot, AdConfig.AdSizes size) {
        lastSlot = slot;
        refresh();
    }

    public static void refresh() {
        if (lastSlot != null) {
            lastSlot.removeAllViews();
            lastSlot.setVisibility(View.GONE);
        }
    }
}
