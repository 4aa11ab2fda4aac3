/*
 * Declares the message type tagged ATC:PrivacyAgreement. Its no-argument constructor fills cdata
 * with a fixed tip, while the byte and Parcel constructors take whatever the base decodes.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私保护文案
 * ATC:PrivacyAgreement
 */
@MessageTag(value = "ATC:PrivacyAgreement", flag = MessageTag.ISCOUNTED)
public class UCPrivacyTipMessage extends UCWxBaseMessage {
    public UCPrivacyTipMessage() {
        // Puts the same text under both message and content, then stores the serialized object as
        // a string in cdata. Content, bdata and extra stay null, so encode leaves those keys out.
        JSONObject beanData = new JSONObject();
        try {
            beanData.put("message", "【隐私保护】商家无法知道您的手机号，请放心使用");
            beanData.put("content", "【隐私保护】商家无法知道您的手机号，请放心使用");
        } catch (JSONException e) {
            // If a put fails, cdata still gets whichever keys were added before the failure.
            e.printStackTrace();
        }
        this.cdata = beanData.toString();
    }

    public UCPrivacyTipMessage(byte[] data) {
        super(data);
    }

    public static final Parcelable.Creator<UCPrivacyTipMessage> CREATOR = new Parcelable.Creator<UCPrivacyTipMessage>() {

        /**
         * 读出Parcel中的数据，供外部公有方法使用
         */
        @Override
        public UCPrivacyTipMessage createFromParcel(Parcel source) {
            return new UCPrivacyTipMessage(source);
        }

        /**
         * 供外部类反序列化本类数组使用
         */
        @Override
        public UCPrivacyTipMessage[] newArray(int size) {
            return new UCPrivacyTipMessage[size];
        }
    };

    /**
     * 实现从parcel容器中读取传递数据值的构造函数
     * 创建一个类的实例，为内容赋值
     */
    public UCPrivacyTipMessage(Parcel in) {
        super(in);
    }
}
