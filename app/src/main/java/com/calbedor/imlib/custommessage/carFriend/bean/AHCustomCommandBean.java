/*
 * Holds a custom command: a target id and type, a numeric command type, a scheme string and an
 * optional extra payload, with Parcel support for the first four.
 */
package com.calbedor.imlib.custommessage.carFriend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AHCustomCommandBean implements Parcelable {

    private String targetId;
    private String targetType;
    private int cmdType;
    private String scheme;
    /**
     * Set only through setExtraBean; it is not written to or read from a Parcel, so a copy rebuilt
     * by CREATOR has it null.
     */
    private AHCustomCommandExtra.ExtraBean extraBean;

    /**
     * Leaves the strings null and cmdType at 0 until the setters run.
     */
    public AHCustomCommandBean() {
    }

    /**
     * Reads targetId, targetType, cmdType and scheme in the order writeToParcel writes them.
     */
    protected AHCustomCommandBean(Parcel in) {
        targetId = in.readString();
        targetType = in.readString();
        cmdType = in.readInt();
        scheme = in.readString();
    }

    public static final Creator<AHCustomCommandBean> CREATOR = new Creator<AHCustomCommandBean>() {
        @Override
        public AHCustomCommandBean createFromParcel(Parcel in) {
            return new AHCustomCommandBean(in);
        }

        @Override
        public AHCustomCommandBean[] newArray(int size) {
            return new AHCustomCommandBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
        dest.writeString(targetType);
        dest.writeInt(cmdType);
        dest.writeString(scheme);
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public AHCustomCommandExtra.ExtraBean getExtraBean() {
        return extraBean;
    }

    public void setExtraBean(AHCustomCommandExtra.ExtraBean extraBean) {
        this.extraBean = extraBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
