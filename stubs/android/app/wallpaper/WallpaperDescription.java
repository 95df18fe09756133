/*
 * Stand-in for the platform class android.app.wallpaper.WallpaperDescription, which SDK 36 adds and
 * the SDK 35 framework jar lacks. Robolectric 4.18.1's wallpaper shadow names it in its methods and
 * cannot load without it; nothing here calls it. Test class path only.
 */
package android.app.wallpaper;

/**
 * Has no members, unlike the platform class.
 */
public final class WallpaperDescription {
}
