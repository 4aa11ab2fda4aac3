/*
 * Carries one message record with a type, a messages string, a compress string and an int flag, as
 * a Parcelable that Android can pass between components. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel stores values in sequence without names.
 */
package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineMessage implements Parcelable {
    // 消息类型
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    private String messages;

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }


    private String compress;

    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public OfflineMessage() {

    }

    /**
     * Android rebuilds instances through CREATOR: createFromParcel hands the Parcel to the reading
     * constructor, and newArray returns a typed array of nulls.
     */
    public static final Creator<OfflineMessage> CREATOR = new Creator<OfflineMessage>() {

        public OfflineMessage createFromParcel(Parcel source) {
            return new OfflineMessage(source);
        }

        public OfflineMessage[] newArray(int size) {
            return new OfflineMessage[size];
        }
    };

    /**
     * Reads type, messages, compress, then flag, matching the write order; a null string that was
     * written comes back as null.
     */
    public OfflineMessage(Parcel in) {
        type = in.readString();
        messages = in.readString();
        compress = in.readString();
        flag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.messages);
        dest.writeString(this.compress);
        dest.writeInt(this.flag);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
