/*
 * Process-wide singleton that decodes asset images on one background thread and caches them by
 * asset name. load answers from the cache when it can; otherwise it queues a decode and returns
 * null, and the result is posted to the main looper, where it enters the cache and goes to the
 * ThumbnailCallback. Since the cache is only touched on the main thread, a plain HashMap is
 * enough.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Decodes asset images off the main thread and keeps them; used only from the main thread. */
final class ImageLoader {
    private static ImageLoader instance;

    private final Resources resources;
    private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        // Only the application context's Resources are kept, so the singleton holds no activity.
        resources = context.getApplicationContext().getResources();
    }

    /**
     * The first caller's context is the one used; later contexts are ignored.
     */
    static synchronized ImageLoader get(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting to decode the asset; the callback then
     * gets the drawable on the main thread.
     */
    BitmapDrawable load(final String assetName, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(assetName);
        if (cached != null) {
            return cached;
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = resources.getAssets().open(assetName)) {
                    final BitmapDrawable drawable =
                            new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cache.put(assetName, drawable);
                            callback.onLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    // On a failed open the callback never runs and nothing is cached.
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}
