/*
 * Holds the AdPosition enum, whose only value is NONE.
 */
package com.taltatec.shineelyrics;

public class AdConstants {
    public enum AdPosition {
        NONE
    }
}
