/*
 * Button entry holding a label, the id of the page it leads to and its own id, passed between
 * Android components as a Parcelable.
 */
package com.miravex.autohome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemEntity implements Parcelable {
    public String btnName;
    public int nextPageId;
    public int btnId;

    public ItemEntity(){

    }

    protected ItemEntity(Parcel in) {
        btnName = in.readString();
        nextPageId = in.readInt();
        btnId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them, so reordering
        // one side without the other corrupts the values.
        dest.writeString(btnName);
        dest.writeInt(nextPageId);
        dest.writeInt(btnId);
    }

    public static final Creator<ItemEntity> CREATOR = new Creator<ItemEntity>() {
        @Override
        public ItemEntity createFromParcel(Parcel in) {
            return new ItemEntity(in);
        }

        @Override
        public ItemEntity[] newArray(int size) {
            return new ItemEntity[size];
        }
    };
}
