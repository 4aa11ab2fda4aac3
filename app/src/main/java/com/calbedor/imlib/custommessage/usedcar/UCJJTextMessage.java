/*
 * Declares the message type tagged ATC:RobotC2sc0Msg. Like its sibling subclasses, it only chains
 * each constructor to UCWxBaseMessage and supplies a Creator.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * 经纪人问安通用消息
 * rc_text
 *
 */
@MessageTag(value = "ATC:RobotC2sc0Msg", flag = MessageTag.ISCOUNTED)
public class UCJJTextMessage extends UCWxBaseMessage {
    /**
     * Implicitly calls the empty base constructor, so a message built here encodes only the fields
     * set afterwards, plus at and user when present.
     */
    public UCJJTextMessage() {

    }

    public UCJJTextMessage(byte[] data) {
        super(data);
    }


    public static final Parcelable.Creator<UCJJTextMessage> CREATOR = new Parcelable.Creator<UCJJTextMessage>() {

        /**
         * 读出Parcel中的数据，供外部公有方法使用
         */
        @Override
        public UCJJTextMessage createFromParcel(Parcel source) {
            return new UCJJTextMessage(source);
        }

        /**
         * 供外部类反序列化本类数组使用
         */
        @Override
        public UCJJTextMessage[] newArray(int size) {
            return new UCJJTextMessage[size];
        }
    };

    /**
     * 实现从parcel容器中读取传递数据值的构造函数
     * 创建一个类的实例，为内容赋值
     */
    public UCJJTextMessage(Parcel in) {
        super(in);
    }
}
