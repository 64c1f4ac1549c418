package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's WallpaperManager shadow names this class, which the
 * SDK 35 android-all jar lacks, so any WallpaperManager use would fail to load without it.
 */
public final class WallpaperDescription {
}
