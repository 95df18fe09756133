/*
 * Static checks for setting wallpaper: hasStreamSupport compares the running API level with
 * ECLAIR, isFallbackAvailable is its exact opposite, and showFallback opens the system picker.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** What the platform offers for setting a wallpaper. */
final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /** WallpaperManager, with setStream, is there from ECLAIR on. */
    static boolean hasStreamSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /** Without stream support, the system's wallpaper picker is the fallback. */
    static boolean isFallbackAvailable() {
        return !hasStreamSupport();
    }

    /** Opens the system's wallpaper picker; nothing happens when no app offers one. */
    static void showFallback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // picker.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
