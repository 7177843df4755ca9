/*
 * A Parcelable with no fields: it writes nothing and reads nothing back, so every trip through a
 * parcel gives a new, empty item.
 */
package com.mivorio.dev685316.app792268;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item that an audio service reports with its playback state; this app plays no audio.
 */
public class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            // Nothing is read here because writeToParcel writes nothing. Reading anything would
            // take bytes that belong to the next value in the parcel.
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
