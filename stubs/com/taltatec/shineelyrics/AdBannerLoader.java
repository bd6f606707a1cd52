/*
 * Stand-in for the ad network's banner loader: no ad network is reachable here, so no banner is
 * loaded and the ad layout stays empty.
 */
package com.taltatec.shineelyrics;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBannerLoader {
    public static void load(Activity activity, LinearLayout adLayout) {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdConstants.AdPosition position) {
    }

    public static void onInterstitialHandled() {
    }
}
