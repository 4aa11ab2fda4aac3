/*
 * Placeholder payload for AC_UNKNOWN messages. It holds no fields, ignores the bytes or parcel it
 * is built from, and encodes to null.
 */
package com.calbedor.imlib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * 未知消息类型
 */
@MessageTag(value = ObjectName.AC_UNKNOWN, flag = 0)
public class UnknownMessage extends MessageContent {

    public UnknownMessage() {

    }

    public UnknownMessage(byte[] data) {

    }

    public UnknownMessage(Parcel in) {
    }

    /**
     * A null result makes toJsonString return "" and makes Message.obtain skip setting
     * rawJSONData.
     */
    @Override
    public byte[] encode() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


    public static final Parcelable.Creator<UnknownMessage> CREATOR = new Parcelable.Creator<UnknownMessage>() {

        @Override
        public UnknownMessage createFromParcel(Parcel source) {
            return new UnknownMessage(source);
        }

        @Override
        public UnknownMessage[] newArray(int size) {
            return new UnknownMessage[size];
        }

    };
}
