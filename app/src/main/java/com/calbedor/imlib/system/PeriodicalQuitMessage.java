/*
 * Carries a periodicalQuit notice made of a type string and a periodical id, as a Parcelable that
 * Android can pass between components. The Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

public class PeriodicalQuitMessage implements Parcelable {
    // 消息类型
    private String type = "periodicalQuit";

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


    public PeriodicalQuitMessage() {

    }

    public static final Creator<PeriodicalQuitMessage> CREATOR = new Creator<PeriodicalQuitMessage>() {

        public PeriodicalQuitMessage createFromParcel(Parcel source) {
            return new PeriodicalQuitMessage(source);
        }

        public PeriodicalQuitMessage[] newArray(int size) {
            return new PeriodicalQuitMessage[size];
        }
    };

    public PeriodicalQuitMessage(Parcel in) {
        type = in.readString();
        periodicalId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.periodicalId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
