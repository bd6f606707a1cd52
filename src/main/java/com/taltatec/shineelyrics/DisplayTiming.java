/*
 * Four values; only the last one also covers an ad that failed.
 */
package com.taltatec.shineelyrics;

/**
 * When an interstitial runs the action that it was shown with.
 */
public enum DisplayTiming {
    RUN_BEFORE_SHOWING,
    RUN_AFTER_SHOWING,
    RUN_ON_CLOSED,
    RUN_ON_CLOSED_OR_FAILED
}
