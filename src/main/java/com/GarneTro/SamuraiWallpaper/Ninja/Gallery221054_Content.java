/*
 * Shows one full photo: the file name at index_position in Gallery221054_photo_files is decoded
 * from the Gallery221054/gallery_0 assets into an ImageView that fills the screen.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** The photo screen: shows the full photo at the extra "index_position". */
public class Gallery221054_Content extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, the first photo; the index must lie inside the array.
        int index = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(
                com.GarneTro.SamuraiWallpaper.Ninja.R.array.Gallery221054_photo_files);

        ImageView photo = new ImageView(this);
        try (InputStream in = getAssets().open("Gallery221054/gallery_0/" + photoFiles[index])) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A failed open is only logged, and the empty ImageView is still shown.
            e.printStackTrace();
        }
        setContentView(photo);
    }
}
