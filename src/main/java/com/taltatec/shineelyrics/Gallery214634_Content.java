/*
 * onCreate takes the index extra, looks up that photo's file name in a string array, decodes the
 * asset once for its bounds and again for its pixels, and shows the result in the photo view. The
 * inherited Up logic uses the static ParentChecker, with the gallery as the only parent.
 */
package com.taltatec.shineelyrics;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows one gallery photo, the one at the index_position extra.
 */
public class Gallery214634_Content extends AndromoActivity {
    /**
     * Static, so the parent check runs once per process for every instance of this screen.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery214634_activity_title);
        // A missing extra means index 0, the first photo.
        int index = getIntent().getIntExtra("index_position", 0);
        String assetPath = "Gallery214634/gallery_2/" + getResources().getStringArray(R.array.Gallery214634_photo_files)[index];
        ImageView photo = findViewById(R.id.photo);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode fills only outWidth and outHeight, not pixels.
            options.inJustDecodeBounds = true;
            ThumbnailLoadTask.decode(getAssets(), assetPath, options);
            options.inSampleSize = 1;
            // halves the photo until neither side exceeds the texture limits, once they are known
            while ((TextureLimits.maxWidth > 0 && options.outWidth / options.inSampleSize > TextureLimits.maxWidth)
                    || (TextureLimits.maxHeight > 0 && options.outHeight / options.inSampleSize > TextureLimits.maxHeight)) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            photo.setImageBitmap(ThumbnailLoadTask.decode(getAssets(), assetPath, options));
        } catch (IOException e) {
            // the photo stays empty
        }
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] {"com.taltatec.shineelyrics.Gallery214634"};
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery214634_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
}
