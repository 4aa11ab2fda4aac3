/*
 * Holds one user of a red-packet reply (id, name, portrait, icon) and moves it through a Parcel
 * with the RongCloud ParcelUtils string helpers. The Parcel constructor must read the four strings
 * in the same order that writeToParcel writes them, because the parcel carries no field names.
 */
package com.calbedor.rongcloud.carFriend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

/**
 * 红包回复中user参数对象
 */
public class AHCustomCardRedPacketReplyUserBean implements Parcelable {

    private String id;
    private String name;
    private String portrait;
    private String icon;

    public AHCustomCardRedPacketReplyUserBean(String id, String name, String portrait, String icon) {
        this.id = id;
        this.name = name;
        this.portrait = portrait;
        this.icon = icon;
    }

    /**
     * Each ParcelUtils.readFromParcel call consumes the next string in write order (id, name,
     * portrait, icon), so reading them in any other order would swap the values between fields.
     */
    public AHCustomCardRedPacketReplyUserBean(Parcel in) {
        this.setId(ParcelUtils.readFromParcel(in));
        this.setName(ParcelUtils.readFromParcel(in));
        this.setPortrait(ParcelUtils.readFromParcel(in));
        this.setIcon(ParcelUtils.readFromParcel(in));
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exceptions are printed and dropped, leaving dest holding whatever strings were written
        // before the failure.
        try {
            ParcelUtils.writeToParcel(dest, getId());
            ParcelUtils.writeToParcel(dest, getName());
            ParcelUtils.writeToParcel(dest, getPortrait());
            ParcelUtils.writeToParcel(dest, getIcon());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AHCustomCardRedPacketReplyBean reaches this through readParcelable, and Android uses it
     * generally, to turn a parcel back into this bean through the Parcel constructor.
     */
    public static final Creator<AHCustomCardRedPacketReplyUserBean> CREATOR = new Creator<AHCustomCardRedPacketReplyUserBean>() {
        @Override
        public AHCustomCardRedPacketReplyUserBean createFromParcel(Parcel source) {
            return new AHCustomCardRedPacketReplyUserBean(source);
        }

        @Override
        public AHCustomCardRedPacketReplyUserBean[] newArray(int size) {
            return new AHCustomCardRedPacketReplyUserBean[size];
        }
    };
}
