/*
 * Holds only the PlaybackState enum with its four states.
 */
package com.taltatec.shineelyrics;

public class AudioService {
    public enum PlaybackState {
        Playing,
        Paused,
        Preparing,
        Stopped
    }
}
