/*
 * Declares a message type that adds no fields of its own. Every constructor forwards to
 * UCWxBaseMessage, so its JSON and Parcel layouts are the base's content, bdata, cdata, extra, at
 * and user, and only the tag name ATC:RobotC2sc2Msg sets it apart.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

@MessageTag(value = "ATC:RobotC2sc2Msg", flag = MessageTag.ISCOUNTED)
public class UCJJDealerShopMessage extends UCWxBaseMessage {
    /**
     * Leaves every base field null until it is set, so encode writes only what callers fill in.
     */
    public UCJJDealerShopMessage() {

    }

    public UCJJDealerShopMessage(byte[] data) {
        super(data);
    }

    public static final Parcelable.Creator<UCJJDealerShopMessage> CREATOR = new Parcelable.Creator<UCJJDealerShopMessage>() {

        /**
         * 读出Parcel中的数据，供外部公有方法使用
         */
        @Override
        public UCJJDealerShopMessage createFromParcel(Parcel source) {
            return new UCJJDealerShopMessage(source);
        }

        /**
         * 供外部类反序列化本类数组使用
         */
        @Override
        public UCJJDealerShopMessage[] newArray(int size) {
            return new UCJJDealerShopMessage[size];
        }
    };

    /**
     * 实现从parcel容器中读取传递数据值的构造函数
     * 创建一个类的实例，为内容赋值
     */
    public UCJJDealerShopMessage(Parcel in) {
        super(in);
    }
}
