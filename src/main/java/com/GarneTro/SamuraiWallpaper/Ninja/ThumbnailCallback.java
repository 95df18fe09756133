/*
 * The drawable is set only while the view's tag still equals this asset name; a null or different
 * tag leaves the view untouched.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Sets a loaded thumbnail, unless the view has been bound to another asset meanwhile. */
final class ThumbnailCallback {
    private final ImageView view;
    private final String assetName;

    ThumbnailCallback(ImageView view, String assetName) {
        this.view = view;
        this.assetName = assetName;
    }

    void onLoaded(BitmapDrawable drawable) {
        if (assetName.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view done, so a repeat callback is ignored.
            view.setTag(null);
        }
    }
}
