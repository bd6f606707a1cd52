/*
 * Every screen change made through start() is wrapped in a Runnable and handed to one shared
 * interstitial helper, so startActivity happens only when that helper runs it.
 */
package com.taltatec.shineelyrics;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities behind the interstitial ad, which decides when the start runs.
 */
public class ActivityNavigator {
    private static final InterstitialHelperBase interstitial = new InterstitialHelper();

    public static void start(final Activity activity, final Intent intent) {
        interstitial.show(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
