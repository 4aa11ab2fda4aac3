/*
 * Carries one user of a red-packet reply as four strings, id, name, portrait and icon, and copies
 * them to and from a Parcel through ParcelUtil in a fixed order.
 */
package com.calbedor.imlib.custommessage.carFriend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.util.ParcelUtil;

public class AHCustomCardRedPacketReplyUserBean implements Parcelable {

    private String id;
    private String name;
    private String portrait;
    private String icon;

    /**
     * The only public constructor takes all four values, and this class places no check on any of
     * them.
     */
    public AHCustomCardRedPacketReplyUserBean(String id, String name, String portrait, String icon) {
        this.id = id;
        this.name = name;
        this.portrait = portrait;
        this.icon = icon;
    }

    /**
     * Reads id, name, portrait, icon in the same order writeToParcel writes them; reordering
     * either side shifts every value into the wrong field.
     */
    public AHCustomCardRedPacketReplyUserBean(Parcel in) {
        setId(ParcelUtil.readFromParcel(in));
        setName(ParcelUtil.readFromParcel(in));
        setPortrait(ParcelUtil.readFromParcel(in));
        setIcon(ParcelUtil.readFromParcel(in));
    }

    /**
     * AHCustomCardRedPacketReplyBean's readParcelable rebuilds nested users through this creator.
     */
    public static final Creator<AHCustomCardRedPacketReplyUserBean> CREATOR = new Creator<AHCustomCardRedPacketReplyUserBean>() {
        @Override
        public AHCustomCardRedPacketReplyUserBean createFromParcel(Parcel in) {
            return new AHCustomCardRedPacketReplyUserBean(in);
        }

        @Override
        public AHCustomCardRedPacketReplyUserBean[] newArray(int size) {
            return new AHCustomCardRedPacketReplyUserBean[size];
        }
    };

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
        // Write errors are logged and swallowed rather than passed to the caller.
        try {

            ParcelUtil.writeToParcel(dest, getId());
            ParcelUtil.writeToParcel(dest, getName());
            ParcelUtil.writeToParcel(dest, getPortrait());
            ParcelUtil.writeToParcel(dest, getIcon());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
