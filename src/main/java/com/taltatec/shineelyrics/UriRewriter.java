/*
 * Both static methods return the Uri they were given, whatever code rewrite is called with.
 */
package com.taltatec.shineelyrics;

import android.net.Uri;

public class UriRewriter {
    // No rule for the codes 5432, 5418 and 5383 can be read from this code, and none is made up:
    // both methods hand the Uri on as it is.
    public static Uri rewrite(Uri uri, int code) {
        return uri;
    }

    public static Uri rewriteForExternal(Uri uri) {
        return uri;
    }
}
