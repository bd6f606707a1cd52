/*
 * Resolves colorPrimary with references followed, so data holds the final colour int rather than a
 * resource id.
 */
package com.taltatec.shineelyrics;

import android.app.Activity;
import android.util.TypedValue;

public class ThemeResolver {
    /**
     * The theme's colorPrimary.
     */
    public static int resolveThemeColor(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
