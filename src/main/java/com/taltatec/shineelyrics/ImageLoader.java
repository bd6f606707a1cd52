/*
 * A single lazily made instance owns an LruCache of drawables keyed by asset path. loadBitmap
 * answers from the cache or starts the given ThumbnailLoadTask, which puts its result back in
 * through put().
 */
package com.taltatec.shineelyrics;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Keeps decoded thumbnails in memory, one loader for the app.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader() {
        // an eighth of the heap, counted in kilobytes
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * synchronized so that two threads cannot create two caches.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * The cached drawable of the asset, or null after starting the task that loads it.
     */
    public BitmapDrawable loadBitmap(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
