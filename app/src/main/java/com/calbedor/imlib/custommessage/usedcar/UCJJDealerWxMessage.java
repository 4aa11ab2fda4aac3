/*
 * Declares the message type tagged ATC:RobotC2sc4Msg, a thin UCWxBaseMessage subclass that
 * inherits all payload handling. The byte constructor decodes JSON, and the Creator rebuilds
 * instances through the Parcel constructor.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * 经纪人发交换消息
 * 经纪人索要经纪人微信
 */
@MessageTag(value = "ATC:RobotC2sc4Msg", flag = MessageTag.ISCOUNTED)
public class UCJJDealerWxMessage extends UCWxBaseMessage {
    public UCJJDealerWxMessage() {

    }

    public UCJJDealerWxMessage(byte[] data) {
        super(data);
    }

    /**
     * Must stay a public static field named CREATOR, because Android looks it up by that name when
     * unparcelling this type.
     */
    public static final Parcelable.Creator<UCJJDealerWxMessage> CREATOR = new Parcelable.Creator<UCJJDealerWxMessage>() {

        /**
         * 读出Parcel中的数据，供外部公有方法使用
         */
        @Override
        public UCJJDealerWxMessage createFromParcel(Parcel source) {
            return new UCJJDealerWxMessage(source);
        }

        /**
         * 供外部类反序列化本类数组使用
         */
        @Override
        public UCJJDealerWxMessage[] newArray(int size) {
            return new UCJJDealerWxMessage[size];
        }
    };

    /**
     * 实现从parcel容器中读取传递数据值的构造函数
     * 创建一个类的实例，为内容赋值
     */
    public UCJJDealerWxMessage(Parcel in) {
        super(in);
    }
}
