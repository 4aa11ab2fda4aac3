/*
 * Carries a periodicalJoin notice made of a type string and a periodical id, as a Parcelable that
 * Android can pass between components. The Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

public class PeriodicalJoinMessage implements Parcelable {
    // 消息类型
    private String type = "periodicalJoin";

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


    public PeriodicalJoinMessage() {

    }

    public static final Creator<PeriodicalJoinMessage> CREATOR = new Creator<PeriodicalJoinMessage>() {

        public PeriodicalJoinMessage createFromParcel(Parcel source) {
            return new PeriodicalJoinMessage(source);
        }

        public PeriodicalJoinMessage[] newArray(int size) {
            return new PeriodicalJoinMessage[size];
        }
    };

    public PeriodicalJoinMessage(Parcel in) {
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
