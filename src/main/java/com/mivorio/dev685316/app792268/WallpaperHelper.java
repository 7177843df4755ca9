/*
 * Answers two fixed wallpaper switches, both false here, and can open the system's wallpaper
 * picker.
 */
package com.mivorio.dev685316.app792268;

import android.app.Activity;
import android.content.Intent;

/**
 * This build's wallpaper choices: the chooser is not forced on old platforms, and there is no
 * fallback, so a photo that no app takes is streamed to WallpaperManager.
 */
final class WallpaperHelper {
    static boolean useChooser() {
        return false;
    }

    static boolean hasFallback() {
        return false;
    }

    /**
     * What a build with a fallback runs: the system's wallpaper picker.
     */
    static void runFallback(Activity activity) {
        // ACTION_SET_WALLPAPER opens the picker without any photo, so the user chooses from
        // whatever the picker offers.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
