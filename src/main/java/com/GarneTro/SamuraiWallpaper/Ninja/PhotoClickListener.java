/*
 * Single-method callback that takes the index of the photo to open.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

public interface PhotoClickListener {
    void openPhotoDetail(int index);
}
