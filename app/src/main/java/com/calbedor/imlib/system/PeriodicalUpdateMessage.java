/*
 * Carries a periodicalUpdate notice with a periodical id, a name and a portrait URL, as a
 * Parcelable that Android can pass between components. writeToParcel writes type, id, name and
 * portraitUrl, and the Parcel constructor must read them back in that same order, since a Parcel
 * keeps no field names. Adding a field means changing both places together.
 */
package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

public class PeriodicalUpdateMessage implements Parcelable {
    // 消息类型
    private String type = "periodicalUpdate";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    private String periodicalId;

    public String getPeriodicalId() {
        return periodicalId;
    }

    public void setPeriodicalId(String periodicalId) {
        this.periodicalId = periodicalId;
    }


    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }



    public PeriodicalUpdateMessage() {

    }

    public static final Creator<PeriodicalUpdateMessage> CREATOR = new Creator<PeriodicalUpdateMessage>() {

        public PeriodicalUpdateMessage createFromParcel(Parcel source) {
            return new PeriodicalUpdateMessage(source);
        }

        public PeriodicalUpdateMessage[] newArray(int size) {
            return new PeriodicalUpdateMessage[size];
        }
    };

    public PeriodicalUpdateMessage(Parcel in) {
        type = in.readString();
        periodicalId = in.readString();
        name = in.readString();
        portraitUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.periodicalId);
        dest.writeString(this.name);
        dest.writeString(this.portraitUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
