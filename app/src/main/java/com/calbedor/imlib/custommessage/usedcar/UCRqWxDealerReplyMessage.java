/*
 * Declares the message type tagged ATC:C2BAFWBAgreeMsg, a UCWxBaseMessage subclass with no fields
 * of its own.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * C2BAFWBAgreeMsg
 * 经纪人发送交换微信回复   同意（自定义消息）
 */
@MessageTag(value = "ATC:C2BAFWBAgreeMsg", flag = MessageTag.ISCOUNTED)
public class UCRqWxDealerReplyMessage extends UCWxBaseMessage {
    /**
     * Only the byte and Parcel constructors exist, so this type is always produced by decoding. A
     * JSON key that is missing becomes an empty string through optString, while bytes that cannot
     * be parsed leave the fields null.
     */
    public UCRqWxDealerReplyMessage(byte[] data) {
        super(data);
    }
    public static final Parcelable.Creator<UCRqWxDealerReplyMessage> CREATOR = new Parcelable.Creator<UCRqWxDealerReplyMessage>() {

        /**
         * 读出Parcel中的数据，供外部公有方法使用
         */
        @Override
        public UCRqWxDealerReplyMessage createFromParcel(Parcel source) {
            return new UCRqWxDealerReplyMessage(source);
        }

        /**
         * 供外部类反序列化本类数组使用
         */
        @Override
        public UCRqWxDealerReplyMessage[] newArray(int size) {
            return new UCRqWxDealerReplyMessage[size];
        }
    };

    /**
     * 实现从parcel容器中读取传递数据值的构造函数
     * 创建一个类的实例，为内容赋值
     */
    public UCRqWxDealerReplyMessage(Parcel in) {
        super(in);
    }
}
