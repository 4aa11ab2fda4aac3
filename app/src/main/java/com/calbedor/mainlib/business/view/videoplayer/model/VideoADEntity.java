/*
 * Carries six advertisement values (showPV, clickPV, scheme, adText and the ints duration and
 * showTime) and flattens them into an Android Parcel so they can pass between components.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must keep the same field
 * order. The rest is plain getters, setters and a toString that prints every field.
 */
package com.calbedor.mainlib.business.view.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoADEntity implements Parcelable {

    private String showPV;
    private String clickPV;

    private String scheme;
    private int duration;
    private int showTime;
    private String adText;

    /**
     * Leaves every String null and both ints 0 until the setters run; writeString accepts null, so
     * a blank entity can still be parcelled.
     */
    public VideoADEntity(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three strings, two ints, then
     * one string. Adding or moving a field on one side without the other shifts every later read.
     */
    protected VideoADEntity(Parcel in) {
        showPV = in.readString();
        clickPV = in.readString();
        scheme = in.readString();
        duration = in.readInt();
        showTime = in.readInt();
        adText = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<VideoADEntity> CREATOR = new Creator<VideoADEntity>() {
        @Override
        public VideoADEntity createFromParcel(Parcel in) {
            return new VideoADEntity(in);
        }

        @Override
        public VideoADEntity[] newArray(int size) {
            return new VideoADEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(showPV);
        dest.writeString(clickPV);
        dest.writeString(scheme);
        dest.writeInt(duration);
        dest.writeInt(showTime);
        dest.writeString(adText);
    }

    public String getShowPV() {
        return showPV;
    }

    public void setShowPV(String showPV) {
        this.showPV = showPV;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getClickPV() {
        return clickPV;
    }

    public void setClickPV(String clickPV) {
        this.clickPV = clickPV;
    }

    @Override
    public String toString() {
        return "VideoADEntity{" +
                "showPV='" + showPV + '\'' +
                ", clickPV='" + clickPV + '\'' +
                ", scheme='" + scheme + '\'' +
                ", duration=" + duration +
                ", showTime=" + showTime +
                ", adText='" + adText + '\'' +
                '}';
    }
}
