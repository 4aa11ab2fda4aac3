package com.pingan.mini.pgmini.ipc.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an InvokeHostApiAction back from a Parcel.
 */
final class InvokeHostApiActionCreator implements Parcelable.Creator<InvokeHostApiAction> {

    @Override
    public InvokeHostApiAction createFromParcel(Parcel source) {
        return new InvokeHostApiAction(source);
    }

    @Override
    public InvokeHostApiAction[] newArray(int size) {
        return new InvokeHostApiAction[size];
    }
}
