/*
 * Tags the UCWxBaseMessage fields with the UC_JJ_ASK_FOR_USER_PHONE type name and adds no fields.
 * Bytes and Parcels are read by the base class, and the no-arg constructor leaves every field at
 * its base default. The CREATOR rebuilds a Parcel as this subclass rather than as the base.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * 【二手车】经纪人请求获取用户电话
 * 小程序“请求获取用户电话”消息
 */
@MessageTag(value = MessageTypeExpand.UC_JJ_ASK_FOR_USER_PHONE, flag = 3)
public class UCJJAskForUserPhoneMessage extends UCWxBaseMessage {

    public UCJJAskForUserPhoneMessage() {
    }


    public UCJJAskForUserPhoneMessage(byte[] data) {
        super(data);
    }

    public UCJJAskForUserPhoneMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UCJJAskForUserPhoneMessage> CREATOR = new Parcelable.Creator<UCJJAskForUserPhoneMessage>() {
        @Override
        public UCJJAskForUserPhoneMessage createFromParcel(Parcel source) {
            return new UCJJAskForUserPhoneMessage(source);
        }

        @Override
        public UCJJAskForUserPhoneMessage[] newArray(int size) {
            return new UCJJAskForUserPhoneMessage[size];
        }
    };



}
