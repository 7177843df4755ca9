/*
 * Holds the target store in a mutable static field and builds store links in the form that store
 * takes. Play uses the sublink as it is, Amazon rewrites it, and the alternate store prefixes it
 * with a string resource. openMarketLink tries the store's own URI first and falls back to a web
 * URL when no activity handles it.
 */
package com.mivorio.dev685316.app792268;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What the platform and the store that this build is for allow.
 */
final class PlatformCheck {
    static final String GOOGLE_PLAY = "google";
    static final String AMAZON = "amazon";
    static final String ALTERNATE_STORE = "alternate";
    private static final String DETAILS = "details?id=";

    /**
     * The store this build is for.
     */
    static String store = GOOGLE_PLAY;

    /**
     * No platform that this build is for keeps an app from setting the wallpaper.
     */
    static boolean blocksWallpaper() {
        return false;
    }

    static boolean isAmazonBuild() {
        return AMAZON.equals(store);
    }

    static boolean isAlternateStoreBuild() {
        return ALTERNATE_STORE.equals(store);
    }

    /**
     * The Amazon id for a Play sublink: "details?id=P" gives "android?p=P", anything else "".
     */
    static String getAmazonLink(String sublink) {
        // A sublink such as "developer?id=X" gives "". SectionsTest shows that the store section
        // then starts nothing and shows a toast.
        return sublink.startsWith(DETAILS) ? "android?p=" + sublink.substring(DETAILS.length()) : "";
    }

    /**
     * The alternate store's link for a sublink, or "" when the build names no such store.
     */
    static String getAlternateStoreLink(Context context, String sublink) {
        String storeLink = context.getString(R.string.alternate_store_link);
        // The sublink is appended as it is, with no separator added.
        return storeLink.length() > 0 ? storeLink + sublink : "";
    }

    /**
     * Opens the store app on the market link, or the web link when no app takes it.
     */
    static void openMarketLink(Context context, String marketUrl, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
