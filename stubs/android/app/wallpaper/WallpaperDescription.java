// Host stand-in, not part of the app: Robolectric's WallpaperManager shadow names this class,
// which its Android 15 jar lacks. Empty; only its presence on the class path is needed.
package android.app.wallpaper;

public final class WallpaperDescription {
}
