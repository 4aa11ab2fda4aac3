/*
 * Declares the message type tagged ATC:PrivacyTextMessage, which carries the inherited content,
 * bdata, cdata and extra strings unchanged. Decoding, encoding and parcelling all live in
 * UCWxBaseMessage.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * rc_privacy_text
 * 经纪人发送文本
 *
 */
@MessageTag(value = "ATC:PrivacyTextMessage", flag = MessageTag.ISCOUNTED)
public class UCJJPrivacyTextMessage extends UCWxBaseMessage {
    public UCJJPrivacyTextMessage() {

    }

    /**
     * Decodes the inherited JSON keys. The base constructor swallows errors from malformed bytes
     * instead of throwing, so any field not yet parsed stays null.
     */
    public UCJJPrivacyTextMessage(byte[] data) {
        super(data);
    }


    public static final Parcelable.Creator<UCJJPrivacyTextMessage> CREATOR = new Parcelable.Creator<UCJJPrivacyTextMessage>() {

        /**
         * 读出Parcel中的数据，供外部公有方法使用
         */
        @Override
        public UCJJPrivacyTextMessage createFromParcel(Parcel source) {
            return new UCJJPrivacyTextMessage(source);
        }

        /**
         * 供外部类反序列化本类数组使用
         */
        @Override
        public UCJJPrivacyTextMessage[] newArray(int size) {
            return new UCJJPrivacyTextMessage[size];
        }
    };

    /**
     * 实现从parcel容器中读取传递数据值的构造函数
     * 创建一个类的实例，为内容赋值
     */
    public UCJJPrivacyTextMessage(Parcel in) {
        super(in);
    }
}
