package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The current user left a group.
 * Parcel order is the field order below, on both sides.
 */
public class GroupQuitMessage implements Parcelable {
    // 消息类型
    private String type = "groupQuit";
    private String groupId;

    public GroupQuitMessage() {
    }

    public GroupQuitMessage(Parcel in) {
        type = in.readString();
        groupId = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public static final Creator<GroupQuitMessage> CREATOR = new Creator<GroupQuitMessage>() {
        @Override
        public GroupQuitMessage createFromParcel(Parcel source) {
            return new GroupQuitMessage(source);
        }

        @Override
        public GroupQuitMessage[] newArray(int size) {
            return new GroupQuitMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.groupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GroupQuitMessage{type=" + type + ", groupId=" + groupId + "}";
    }
}
