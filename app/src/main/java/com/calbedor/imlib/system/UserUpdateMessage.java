package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's new name or portrait.
 * Parcel order is the field order below, on both sides.
 */
public class UserUpdateMessage implements Parcelable {
    // 消息类型
    private String type = "userUpdate";
    private int userId;
    private String name;
    private String portraitUrl;

    public UserUpdateMessage() {
    }

    public UserUpdateMessage(Parcel in) {
        type = in.readString();
        userId = in.readInt();
        name = in.readString();
        portraitUrl = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public static final Creator<UserUpdateMessage> CREATOR = new Creator<UserUpdateMessage>() {
        @Override
        public UserUpdateMessage createFromParcel(Parcel source) {
            return new UserUpdateMessage(source);
        }

        @Override
        public UserUpdateMessage[] newArray(int size) {
            return new UserUpdateMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.portraitUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "UserUpdateMessage{type=" + type + ", userId=" + userId + ", name=" + name + ", portraitUrl=" + portraitUrl + "}";
    }
}
