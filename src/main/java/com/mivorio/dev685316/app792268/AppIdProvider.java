/*
 * Reads the app id from the integer resource R.integer.app_id on every call; nothing is cached.
 */
package com.mivorio.dev685316.app792268;

import android.content.Context;

/**
 * The app's id, kept as a resource.
 */
public final class AppIdProvider {
    public static int getAppId(Context context) {
        return context.getResources().getInteger(R.integer.app_id);
    }
}
