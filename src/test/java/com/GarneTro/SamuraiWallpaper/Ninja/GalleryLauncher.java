/*
 * Builds the Gallery221054 screen through Robolectric's setup and prints its title, grid column
 * count and the asset path of each photo. With no assertions, it fails only if the screen cannot
 * be built or the adapter is not a PhotoAdapter.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher would and prints what its screen shows. Not a
 * test: run it with mvn -q test -Dtest=GalleryLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryLauncher {

    @Test
    public void start() {
        Gallery221054 screen = Robolectric.buildActivity(Gallery221054.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler);
        Gallery221054.PhotoAdapter photos = (Gallery221054.PhotoAdapter) grid.getAdapter();

        System.out.println("Title: " + screen.getTitle());
        System.out.println("Columns: " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (String photo : photos.photoFiles) {
            // Paths are rebuilt from the folder plus each photoFiles name, the same way
            // Gallery221054_Content opens them.
            System.out.println("Photo: Gallery221054/gallery_0/" + photo);
        }
    }
}
