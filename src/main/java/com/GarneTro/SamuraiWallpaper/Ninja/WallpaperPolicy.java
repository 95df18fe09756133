/*
 * Always reports the wallpaper action as enabled: isDisabled returns false.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

/** The app-wide switch for the "set as wallpaper" action. */
final class WallpaperPolicy {

    private WallpaperPolicy() {
    }

    static boolean isDisabled() {
        return false;
    }
}
