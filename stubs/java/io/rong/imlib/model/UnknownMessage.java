/*
 * Stand-in for the RongCloud IM SDK's message of a type the app has not registered.
 */
package io.rong.imlib.model;

import android.os.Parcel;

public class UnknownMessage extends MessageContent {

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
