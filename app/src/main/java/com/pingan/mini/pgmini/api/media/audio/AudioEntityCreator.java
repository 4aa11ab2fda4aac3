package com.pingan.mini.pgmini.api.media.audio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an AudioEntity back from a Parcel.
 */
final class AudioEntityCreator implements Parcelable.Creator<AudioEntity> {

    @Override
    public AudioEntity createFromParcel(Parcel source) {
        return new AudioEntity(source);
    }

    @Override
    public AudioEntity[] newArray(int size) {
        return new AudioEntity[size];
    }
}
