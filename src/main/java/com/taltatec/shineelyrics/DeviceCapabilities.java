/*
 * The static checks read Build and Environment, and the link helpers turn a store suffix or a URI
 * into an intent. openMarketUrl tries two URLs through openUrl and falls back to a toast.
 * launchUri checks an app link's activity against the package manager, then hands it to
 * ActivityNavigator, so it too goes behind the interstitial.
 */
package com.taltatec.shineelyrics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

/**
 * What the device offers, and the intents that open links in other apps.
 */
public class DeviceCapabilities {
    private static final String DETAILS_PREFIX = "details?id=";

    /**
     * Android 10 and later scope external storage unless the app runs in legacy storage mode.
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    public static boolean isAmazonDevice() {
        // Compares the manufacturer string ignoring case, so any capitalisation matches.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The Amazon app-store path for a "details?id=" link, or "" for any other link.
     */
    public static String getAmazonLink(String urlSuffix) {
        if (urlSuffix.startsWith(DETAILS_PREFIX)) {
            // For example "details?id=x.y" gives "android?p=x.y"; the prefix must start the
            // string.
            return "android?p=" + urlSuffix.substring(DETAILS_PREFIX.length());
        }
        return "";
    }

    /**
     * The Galaxy Store link for a "details?id=" link, or null for any other link.
     */
    public static String getSamsungLink(Context context, String urlSuffix) {
        if (urlSuffix.startsWith(DETAILS_PREFIX)) {
            return "samsungapps://ProductDetail/" + urlSuffix.substring(DETAILS_PREFIX.length());
        }
        return null;
    }

    /**
     * Views marketUrl, else webUrl; when neither opens, a toast says so.
     */
    public static void openMarketUrl(Context context, String marketUrl, String webUrl) {
        try {
            // Only an ActivityNotFoundException from the first URL triggers the web fallback; any
            // other exception passes through.
            openUrl(context, marketUrl);
        } catch (ActivityNotFoundException e) {
            try {
                openUrl(context, webUrl);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens an app link, andromo://ActivityClass/page, on that activity of this app with the page
     * as its NAVIGATION_PAGE. False when the app has no such activity.
     */
    public static boolean launchUri(Activity activity, Uri uri) {
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + "." + uri.getHost());
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        // Here the page is "/x.html", with its leading slash kept; an empty or absent path adds no
        // extra.
        String page = uri.getPath();
        if (page != null && !page.equals("")) {
            intent.putExtra("com.taltatec.shineelyrics.NAVIGATION_PAGE", page);
        }
        ActivityNavigator.start(activity, intent);
        return true;
    }

    /**
     * Views the URL; ActivityNotFoundException reaches the caller.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * An smsto: link is sent to, any other scheme's link is viewed.
     */
    public static Intent createIntentForScheme(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
