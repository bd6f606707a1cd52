/*
 * All three calls reach the system wallpaper services. The first two use the application
 * singleton, so they need AndromoApplication.onCreate to have run.
 */
package com.taltatec.shineelyrics;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

public class WallpaperHelper {
    /**
     * Whether WallpaperManager accepts a wallpaper here.
     */
    public static boolean canSetStream() {
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        // Both must hold: the hardware supports a wallpaper and no policy forbids setting a new
        // one.
        return manager.isWallpaperSupported() && manager.isSetWallpaperAllowed();
    }

    public static boolean isPickerAvailable() {
        Context context = AndromoApplication.getInstance();
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(context.getPackageManager()) != null;
    }

    public static void openPicker(Activity activity) {
        // Throws ActivityNotFoundException when no picker exists, which isPickerAvailable() checks
        // for.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
