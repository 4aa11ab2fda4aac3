/*
 * Page description with a title, page id, name and a list of button entries, passed between
 * Android components as a Parcelable.
 */
package com.miravex.autohome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PageItemEntity implements Parcelable {
    public PageItemEntity(){

    }
    public String title;
    public int pageId;
    public String name;
    /**
     * Starts empty rather than null, so callers can add entries right after either constructor.
     */
    public ArrayList<ItemEntity> itemEntities = new ArrayList<ItemEntity>();
    protected PageItemEntity(Parcel in) {
        title = in.readString();
        pageId = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order title, pageId, name matches the read order in the Parcel constructor.
        dest.writeString(title);
        dest.writeInt(pageId);
        dest.writeString(name);
    }

    public static final Creator<PageItemEntity> CREATOR = new Creator<PageItemEntity>() {
        @Override
        public PageItemEntity createFromParcel(Parcel in) {
            return new PageItemEntity(in);
        }

        @Override
        public PageItemEntity[] newArray(int size) {
            return new PageItemEntity[size];
        }
    };
}
