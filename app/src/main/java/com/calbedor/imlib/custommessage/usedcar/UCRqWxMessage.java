/*
 * Declares the message type tagged ATC:C2BAFWMsgOnly, whose no-argument constructor presets two
 * payloads. bdata and cdata each hold a serialized JSON object with matching message and content
 * keys. When the message is encoded, those strings are nested as string values, so the sent JSON
 * carries them escaped rather than as objects.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  C2BAFWMsgOnly
 *  用户发索要经纪人微信（自定义消息）
 */
@MessageTag(value = "ATC:C2BAFWMsgOnly", flag = MessageTag.ISCOUNTED)
public class UCRqWxMessage extends UCWxBaseMessage {

    /**
     * 构建一条bdata消息
     * 且构建一条cdata消息
     */
    public UCRqWxMessage() {
        JSONObject main = new JSONObject();
        // These locals share names with the inherited fields, so the fields must be reached
        // through this when they are assigned below.
        JSONObject bdata = new JSONObject();
        JSONObject cdata = new JSONObject();
        try {
            bdata.put("message", "用户想要与您交换微信");
            bdata.put("content", "用户想要与您交换微信");

            cdata.put("message", "您是否方便给我留个微信?");
            cdata.put("content", "您是否方便给我留个微信?");

            main.put("cdata", cdata);
            main.put("bdata", bdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The objects are serialized after the try block, so even if a put failed, the fields get
        // the keys added so far.
        this.bdata = bdata.toString();
        this.cdata = cdata.toString();
    }

    public UCRqWxMessage(byte[] data) {
        super(data);
    }

    public static final Parcelable.Creator<UCRqWxMessage> CREATOR = new Parcelable.Creator<UCRqWxMessage>() {

        /**
         * 读出Parcel中的数据，供外部公有方法使用
         */
        @Override
        public UCRqWxMessage createFromParcel(Parcel source) {
            return new UCRqWxMessage(source);
        }

        /**
         * 供外部类反序列化本类数组使用
         */
        @Override
        public UCRqWxMessage[] newArray(int size) {
            return new UCRqWxMessage[size];
        }
    };

    /**
     * 实现从parcel容器中读取传递数据值的构造函数
     * 创建一个类的实例，为内容赋值
     */
    public UCRqWxMessage(Parcel in) {
        super(in);
    }
}
