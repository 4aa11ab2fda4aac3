/*
 * Tags the UCWxBaseMessage fields with the UC_JJ_ASK_FOR_USER_WX type name and adds no fields of
 * its own. Bytes and Parcels are decoded by the base constructors, and the no-arg constructor
 * leaves every field at its base default. The CREATOR keeps the subclass type when a Parcel is
 * read back.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * 二手车
 * 小程序“请求获取用户微信”消息
 */
@MessageTag(value = MessageTypeExpand.UC_JJ_ASK_FOR_USER_WX,flag = 3)
public class UCJJAskForUserWxMessage extends UCWxBaseMessage  {
    public UCJJAskForUserWxMessage() {
    }


    public UCJJAskForUserWxMessage(byte[] data) {
        super(data);
    }

    public UCJJAskForUserWxMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UCJJAskForUserWxMessage> CREATOR = new Parcelable.Creator<UCJJAskForUserWxMessage>() {
        @Override
        public UCJJAskForUserWxMessage createFromParcel(Parcel source) {
            return new UCJJAskForUserWxMessage(source);
        }

        @Override
        public UCJJAskForUserWxMessage[] newArray(int size) {
            return new UCJJAskForUserWxMessage[size];
        }
    };


}
