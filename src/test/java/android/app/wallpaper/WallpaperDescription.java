package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which the
 * SDK 35 android-all jar lacks, so WallpaperManager can't load without it. It is never used.
 */
public final class WallpaperDescription {
}
