package com.pingan.mini.pgmini.camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an AspectRatio back from a Parcel: its x, then its y.
 */
final class AspectRatioCreator implements Parcelable.Creator<AspectRatio> {

    @Override
    public AspectRatio createFromParcel(Parcel source) {
        int x = source.readInt();
        int y = source.readInt();
        return AspectRatio.of(x, y);
    }

    @Override
    public AspectRatio[] newArray(int size) {
        return new AspectRatio[size];
    }
}
