/*
 * Parcelable state for a picture selection: two string lists, a list of selected Image objects, a
 * selection type, a maximum count and a tip text for that maximum. The Parcel constructor reads
 * fields in the same order writeToParcel writes them, so the two methods must change together.
 */
package com.calbedor.uikit.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SelectedPictureEntity implements Parcelable {

    public ArrayList<String> mSelectImageList = new ArrayList<>();
    public ArrayList<String> mRecordSelectedList =new ArrayList<>();
    public ArrayList<Image> mSelectGridImages = new ArrayList<>();//已选择图片的对象列表
    public int mSelecteType = 1;
    /**
     * With the no-argument constructor, the type starts at 1 and the maximum at 9. Unparcelling
     * overwrites both.
     */
    public int mMaxSelectNum = 9;
    public String mMaxSelectNumTip;

    public SelectedPictureEntity() {
    }

    public SelectedPictureEntity(Parcel in) {
        mSelecteType = in.readInt();
        mMaxSelectNum = in.readInt();
        mMaxSelectNumTip = in.readString();
        // The data is read into the already-created lists, so after unparcelling they are never
        // null.
        in.readStringList(mRecordSelectedList);
        in.readStringList(mSelectImageList);
        // Image must supply a Parcelable CREATOR for this read and the writeTypedList below to
        // work.
        in.readTypedList(mSelectGridImages, Image.CREATOR);
    }

    public static final Creator<SelectedPictureEntity> CREATOR = new Creator<SelectedPictureEntity>() {
        @Override
        public SelectedPictureEntity createFromParcel(Parcel in) {
            return new SelectedPictureEntity(in);
        }

        @Override
        public SelectedPictureEntity[] newArray(int size) {
            return new SelectedPictureEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mSelecteType);
        parcel.writeInt(mMaxSelectNum);
        parcel.writeString(mMaxSelectNumTip);
        // mRecordSelectedList is written before mSelectImageList, matching the read order in the
        // Parcel constructor.
        parcel.writeStringList(mRecordSelectedList);
        parcel.writeStringList(mSelectImageList);
        parcel.writeTypedList(mSelectGridImages);
    }

    @Override
    public String toString() {
        return "SelectedPictureEntity{" +
                "mSelectImageList=" + mSelectImageList +
                ", mRecordSelectedList=" + mRecordSelectedList +
                ", mSelectGridImages=" + mSelectGridImages +
                ", mSelecteType=" + mSelecteType +
                ", mMaxSelectNum=" + mMaxSelectNum +
                ", mMaxSelectNumTip='" + mMaxSelectNumTip + '\'' +
                '}';
    }
}
