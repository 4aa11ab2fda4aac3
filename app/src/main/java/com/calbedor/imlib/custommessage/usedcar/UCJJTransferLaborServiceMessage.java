/*
 * Declares the message type tagged ATC:PrivacyRobotServerInfo, a UCWxBaseMessage subclass that
 * adds one local flag and otherwise relies on inherited encoding and parcelling.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

@MessageTag(value = "ATC:PrivacyRobotServerInfo", flag = MessageTag.ISCOUNTED)
public class UCJJTransferLaborServiceMessage extends UCWxBaseMessage {
    /**
     * Held only in memory. The inherited encode and writeToParcel do not include it, so any copy
     * rebuilt from bytes or from a Parcel starts with this flag at false.
     */
    public boolean isNew = false;
    public UCJJTransferLaborServiceMessage() {

    }

    public UCJJTransferLaborServiceMessage(Parcel in) {
        super(in);
    }

    public UCJJTransferLaborServiceMessage(byte[] data) {
        super(data);
    }

    public static final Parcelable.Creator<UCJJTransferLaborServiceMessage> CREATOR = new Parcelable.Creator<UCJJTransferLaborServiceMessage>() {

        /**
         * 读出Parcel中的数据，供外部公有方法使用
         */
        @Override
        public UCJJTransferLaborServiceMessage createFromParcel(Parcel source) {
            return new UCJJTransferLaborServiceMessage(source);
        }

        /**
         * 供外部类反序列化本类数组使用
         */
        @Override
        public UCJJTransferLaborServiceMessage[] newArray(int size) {
            return new UCJJTransferLaborServiceMessage[size];
        }
    };
}
