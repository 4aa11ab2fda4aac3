package com.pingan.mini.pgmini.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a HostApiCommand back from a Parcel.
 */
final class HostApiCommandCreator implements Parcelable.Creator<HostApiCommand> {

    @Override
    public HostApiCommand createFromParcel(Parcel source) {
        return new HostApiCommand(source);
    }

    @Override
    public HostApiCommand[] newArray(int size) {
        return new HostApiCommand[size];
    }
}
