/*
 * Starts the intent from the activity without catching ActivityNotFoundException, unlike
 * WallpaperSupport.showFallback.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import android.app.Activity;
import android.content.Intent;

final class Navigator {

    private Navigator() {
    }

    static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
