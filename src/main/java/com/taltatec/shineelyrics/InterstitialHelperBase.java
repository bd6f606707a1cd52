/*
 * Base for interstitial ad helpers: subclasses report readiness and supply the display timing, the
 * showing and the loading, and this class decides when the caller's follow-up action runs. show
 * stores the action and runs it before showing, after showing, or later from onAdClosed or
 * onAdFailed, depending on DisplayTiming; a failed showAd runs it at once. Each of these points
 * calls AdBannerLoader.onInterstitialHandled. The static fields hold an audio broadcast receiver
 * and its state, shared by every helper.
 */
package com.taltatec.shineelyrics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    static Context context;
    static AudioServiceReceiver audioServiceReceiver;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static AudioItem currentAudioItem;
    static boolean awaitingAudioItem;
    private Runnable pendingAction;
    boolean active = true;

    protected abstract boolean isReady();

    protected abstract boolean isLoaded();

    protected abstract boolean canShow(Activity activity);

    protected abstract DisplayTiming getDisplayTiming();

    protected abstract boolean showAd(Activity activity);

    protected void onBeforeShow(Activity activity)
    {
    }

    protected void onAfterShow(Activity activity)
    {
    }

    protected abstract void load();

    protected void onCleanup()
    {
    }

    public String getKey()
    {
        return "developer_forgot_about_this_one";
    }


    /**
     * If showAd returns false the action runs now whatever the timing. With RUN_ON_CLOSED and a
     * successful show, it waits for onAdClosed. With RUN_BEFORE_SHOWING it has already run, so the
     * second runPendingAction does nothing.
     */
    public final boolean show(Activity activity, Runnable action)
    {
        pendingAction = action;
        if (getDisplayTiming() == DisplayTiming.RUN_BEFORE_SHOWING)
        {
            runPendingAction();
            AdBannerLoader.onInterstitialHandled();
        }

        boolean result = showAd(activity);

        if (!result || getDisplayTiming() == DisplayTiming.RUN_AFTER_SHOWING)
        {
            runPendingAction();
            AdBannerLoader.onInterstitialHandled();
        }

        return result;
    }

    /**
     * Clearing the action after it runs makes sure it runs at most once, however many completion
     * points fire.
     */
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }


    /**
     * Subclasses call this when the ad is dismissed; the action runs only for the two on-closed
     * timings, but the banner loader is notified for every timing.
     */
    protected final void onAdClosed()
    {
        if ((getDisplayTiming() == DisplayTiming.RUN_ON_CLOSED) ||
                (getDisplayTiming() == DisplayTiming.RUN_ON_CLOSED_OR_FAILED))
            runPendingAction();
        AdBannerLoader.onInterstitialHandled();
    }


    /**
     * Runs the action only for RUN_ON_CLOSED_OR_FAILED, so with plain RUN_ON_CLOSED a failed ad
     * leaves it waiting for onAdClosed.
     */
    protected final void onAdFailed()
    {
        if (getDisplayTiming() == DisplayTiming.RUN_ON_CLOSED_OR_FAILED)
            runPendingAction();
        AdBannerLoader.onInterstitialHandled();
    }

    @SuppressWarnings("unused")
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ((intent == null) || !("".equals(intent.getAction())))
            {
                return;
            }

            // Enum.valueOf throws for a missing or unknown state name. Only Paused does any work,
            // and it stores the broadcast audio item just once, while awaitingAudioItem is set.
            String playbackStateValue = intent.getStringExtra("");
            AudioService.PlaybackState playbackState = AudioService.PlaybackState.valueOf(playbackStateValue);
            switch (playbackState)
            {
                case Playing:
                    return;
                case Paused:
                    if (awaitingAudioItem)
                    {
                        currentAudioItem = intent.getParcelableExtra("");
                        awaitingAudioItem = false;
                    }
                    break;
                case Preparing:
                    return;
                case Stopped:
                    return;
            }
        }
    }
}
