/*
 * Tags the UCWxBaseMessage fields and conversion with the UC_DEALER_RQ_WX type name and adds only
 * constructors and a CREATOR. With no no-arg constructor, instances come only from received bytes
 * or a Parcel.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * 【二手车】商家请求获取用户微信
 * 商家请求获取用户微信的通知
 */
@MessageTag(value = MessageTypeExpand.UC_DEALER_RQ_WX, flag = 3)
public class UCDealerRqWxMessage extends UCWxBaseMessage {

    public UCDealerRqWxMessage(byte[] data) {
        super(data);
    }

    public UCDealerRqWxMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UCDealerRqWxMessage> CREATOR = new Parcelable.Creator<UCDealerRqWxMessage>() {
        @Override
        public UCDealerRqWxMessage createFromParcel(Parcel source) {
            return new UCDealerRqWxMessage(source);
        }

        @Override
        public UCDealerRqWxMessage[] newArray(int size) {
            return new UCDealerRqWxMessage[size];
        }
    };


}
