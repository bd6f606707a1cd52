/*
 * Plain mutable statics shared across the process; readers skip any side that is still 0.
 */
package com.taltatec.shineelyrics;

/**
 * The largest bitmap sides that the hardware canvas draws; 0 until MaxTextureSizeLinearLayout has
 * read them.
 */
public class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;
}
