/*
 * Tags the UCWxBaseMessage fields with the UC_JJ_DEALER_PHONE type name and adds no fields of its
 * own. Decoding from bytes or a Parcel is done by the base constructors, and the no-arg
 * constructor sets nothing. The CREATOR makes a Parcel come back as this subclass, so its type
 * name is kept.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * 【二手车】经纪人跳转电话消息
 * 小程序“跳转电话”消息
 */
@MessageTag(value = MessageTypeExpand.UC_JJ_DEALER_PHONE,flag = 3)
public class UCJJDealerPhoneMessage extends UCWxBaseMessage {


    public UCJJDealerPhoneMessage() {
    }

    public UCJJDealerPhoneMessage(byte[] data) {
        super(data);
    }

    public UCJJDealerPhoneMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UCJJDealerPhoneMessage> CREATOR = new Parcelable.Creator<UCJJDealerPhoneMessage>() {
        @Override
        public UCJJDealerPhoneMessage createFromParcel(Parcel source) {
            return new UCJJDealerPhoneMessage(source);
        }

        @Override
        public UCJJDealerPhoneMessage[] newArray(int size) {
            return new UCJJDealerPhoneMessage[size];
        }
    };


}
