/*
 * A Parcelable that writes nothing and reports no special contents such as file descriptors.
 */
package com.taltatec.shineelyrics;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioItem implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
