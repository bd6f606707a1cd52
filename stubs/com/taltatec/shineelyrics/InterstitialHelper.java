/*
 * Stand-in for the ad network's interstitial: no ad network is reachable here, so no ad is ever
 * loaded and showAd fails, which makes show() run its action at once.
 */
package com.taltatec.shineelyrics;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected DisplayTiming getDisplayTiming() {
        return DisplayTiming.RUN_ON_CLOSED_OR_FAILED;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected void load() {
    }
}
