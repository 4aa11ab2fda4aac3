/*
 * Declares the message type tagged ATC:RobotC2sc1Msg, which holds no state beyond UCWxBaseMessage,
 * so the same fields govern both its JSON encoding and its Parcel form.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

@MessageTag(value = "ATC:RobotC2sc1Msg", flag = MessageTag.ISCOUNTED)
public class UCJJSayHelloMessage extends UCWxBaseMessage {

    public UCJJSayHelloMessage() {

    }

    public UCJJSayHelloMessage(byte[] data) {
        super(data);
    }

    public static final Parcelable.Creator<UCJJSayHelloMessage> CREATOR = new Parcelable.Creator<UCJJSayHelloMessage>() {

        /**
         * 读出Parcel中的数据，供外部公有方法使用
         */
        @Override
        public UCJJSayHelloMessage createFromParcel(Parcel source) {
            // Reads through the Parcel constructor, which expects the base's write order: content,
            // bdata, cdata, extra, then mention info and user.
            return new UCJJSayHelloMessage(source);
        }

        /**
         * 供外部类反序列化本类数组使用
         */
        @Override
        public UCJJSayHelloMessage[] newArray(int size) {
            return new UCJJSayHelloMessage[size];
        }
    };

    /**
     * 实现从parcel容器中读取传递数据值的构造函数
     * 创建一个类的实例，为内容赋值
     */
    public UCJJSayHelloMessage(Parcel in) {
        super(in);
    }
}
