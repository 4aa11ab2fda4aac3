package com.calbedor.imlib.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sender information carried inside a message content: id, display name, portrait url and a free
 * extra string. Parcel order is id, name, portrait, extra.
 */
public class UserInfo implements Parcelable {
    private String id;
    private String name;
    private String portrait;
    private String extra;

    public UserInfo() {
    }

    public UserInfo(String id, String name, String portrait) {
        this.id = id;
        this.name = name;
        this.portrait = portrait;
    }

    public UserInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        portrait = in.readString();
        extra = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(portrait);
        dest.writeString(extra);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", name=" + name + ", portrait=" + portrait + ", extra=" + extra + "}";
    }
}
