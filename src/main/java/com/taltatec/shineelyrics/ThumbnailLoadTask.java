/*
 * The constructor captures the target size from the view's layout params. doInBackground reads the
 * bounds, picks a power-of-two sample size, decodes, and stores the drawable in ImageLoader's
 * cache. onPostExecute shows it only if the view's tag still names this asset. The static decode
 * helper is shared with the full-photo screen.
 */
package com.taltatec.shineelyrics;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo at about its view's size off the main thread, caches it, and shows it
 * while the view still waits for that photo.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final int width;
    private final int height;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        ViewGroup.LayoutParams size = imageView.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative and missing params give 0, so in those cases
        // no downsampling happens.
        width = size != null ? size.width : 0;
        height = size != null ? size.height : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Resources resources = imageView.getResources();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(resources.getAssets(), assetPath, options);
            options.inSampleSize = 1;
            // halves the photo while it stays at least as large as the view
            while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(resources.getAssets(), assetPath, options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // The drawable is cached even if the view has moved on, so a later request finds it.
            ImageLoader.getInstance(imageView.getContext()).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    static Bitmap decode(AssetManager assets, String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream in = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closed in finally so that a failed decode does not leak the stream.
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view now tagged with another path is left alone; clearing the tag marks this
        // load as done.
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
