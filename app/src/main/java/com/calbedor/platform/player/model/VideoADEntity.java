/*
 * Parcelable ad record holding show and click report strings, a scheme, a total display duration,
 * a show time and ad text. It can therefore pass between Android components in a Bundle or Intent.
 * Writing and reading walk the six fields in one fixed order, and plain getters and setters expose
 * each field.
 */
package com.calbedor.platform.player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoADEntity implements Parcelable{
    private String showPV;//广告展示统计
    private String clickPV;//广告点击统计
    private String scheme;//广告scheme
    private int duration;//广告总的展示时长（毫秒）
    private int showTime;//广告的展示具体时间（毫秒）
    private String adText;//广告文案

    public VideoADEntity() {
    }

    /**
     * Reads must follow writeToParcel exactly: showPV, clickPV, scheme, duration, showTime,
     * adText. Swapping or adding a field on only one side shifts every later value, for example
     * reading an int where a string was written.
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
     * Android locates this static field by name to rebuild instances. createFromParcel delegates
     * to the parcel constructor, and newArray supplies correctly typed arrays.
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings, then two ints, then one string; the parcel constructor depends on this
        // sequence.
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
        // Lists all six fields, quoting the string fields, which helps when logging an ad's state.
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
