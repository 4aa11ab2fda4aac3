/*
 * Declares the message type tagged ATC:ReceiveAutoWeChatMsg, which reuses UCWxBaseMessage for all
 * payload handling.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

@MessageTag(value = "ATC:ReceiveAutoWeChatMsg", flag = MessageTag.ISCOUNTED)
public class UCRqWxAutoReplyMessage extends UCWxBaseMessage {
    /**
     * No no-argument constructor is declared, so instances come only from received bytes or from a
     * Parcel and are never built empty in code.
     */
    public UCRqWxAutoReplyMessage(byte[] data) {
        super(data);
    }

    /**
     * createFromParcel delegates to the Parcel constructor, whose read order must mirror the base
     * writeToParcel.
     */
    public static final Parcelable.Creator<UCRqWxAutoReplyMessage> CREATOR = new Parcelable.Creator<UCRqWxAutoReplyMessage>() {

        /**
         * 读出Parcel中的数据，供外部公有方法使用
         */
        @Override
        public UCRqWxAutoReplyMessage createFromParcel(Parcel source) {
            return new UCRqWxAutoReplyMessage(source);
        }

        /**
         * 供外部类反序列化本类数组使用
         */
        @Override
        public UCRqWxAutoReplyMessage[] newArray(int size) {
            return new UCRqWxAutoReplyMessage[size];
        }
    };

    /**
     * 实现从parcel容器中读取传递数据值的构造函数
     * 创建一个类的实例，为内容赋值
     */
    public UCRqWxAutoReplyMessage(Parcel in) {
        super(in);
    }
}
