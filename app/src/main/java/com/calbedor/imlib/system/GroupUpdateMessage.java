package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group's new name or portrait.
 * Parcel order is the field order below, on both sides.
 */
public class GroupUpdateMessage implements Parcelable {
    // 消息类型
    private String type = "groupUpdate";
    private String groupId;
    private String name;
    private String portraitUrl;

    public GroupUpdateMessage() {
    }

    public GroupUpdateMessage(Parcel in) {
        type = in.readString();
        groupId = in.readString();
        name = in.readString();
        portraitUrl = in.readString();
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public static final Creator<GroupUpdateMessage> CREATOR = new Creator<GroupUpdateMessage>() {
        @Override
        public GroupUpdateMessage createFromParcel(Parcel source) {
            return new GroupUpdateMessage(source);
        }

        @Override
        public GroupUpdateMessage[] newArray(int size) {
            return new GroupUpdateMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.groupId);
        dest.writeString(this.name);
        dest.writeString(this.portraitUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GroupUpdateMessage{type=" + type + ", groupId=" + groupId + ", name=" + name + ", portraitUrl=" + portraitUrl + "}";
    }
}
