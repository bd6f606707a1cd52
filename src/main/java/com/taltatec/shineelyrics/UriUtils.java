/*
 * Static helpers that classify a Uri by its scheme and shape URLs for display or dialling.
 */
package com.taltatec.shineelyrics;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class UriUtils {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * The app's own links, andromo://ActivityClass/page.
     */
    public static boolean isAppUri(Uri uri) {
        // The comparison is case-sensitive, and a null scheme gives false.
        return "andromo".equals(uri.getScheme());
    }

    /**
     * Local files, such as the asset pages, which stay in the WebView.
     */
    public static boolean isLocalUri(Uri uri) {
        return "file".equals(uri.getScheme());
    }

    public static String toDisplayString(Uri uri) {
        // Undoes percent escapes, so %20 shows as a space.
        return Uri.decode(uri.toString());
    }

    public static String formatForDisplay(String url) {
        return url.startsWith(ASSET_PREFIX) ? url.substring(ASSET_PREFIX.length()) : url;
    }

    /**
     * The tel: link with the number's visual separators taken out.
     */
    public static Uri normalizePhoneUri(Uri uri) {
        // "tel:555-123 4567" becomes "tel:5551234567".
        return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }
}
