/*
 * One-method callback that receives the tapped photo's index as an int.
 */
package com.taltatec.shineelyrics;

public interface PhotoClickListener {
    void onPhotoClicked(int index);
}
