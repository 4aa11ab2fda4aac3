/*
 * Represents the user's reply agreeing to a dealer's contact request, using the fields and
 * conversion of UCWxBaseMessage. obtain builds an outgoing instance with empty content and extra
 * and two JSON strings, bdata and cdata. Both carry the given wechatname plus fixed text: bdata is
 * worded for the side that asked, cdata for the user who agreed.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【二手车】用户回复商家同意请求微信
 * 用户回复商家”同意请求微信“的通知
 */
@MessageTag(value = MessageTypeExpand.UC_DEALER_RQ_WX_USER_AGREE, flag = 3)
public class UCDealerRqWxUserReplyAgreeMessage extends UCWxBaseMessage {

    public UCDealerRqWxUserReplyAgreeMessage() {
    }

    public UCDealerRqWxUserReplyAgreeMessage(byte[] data) {
        super(data);
    }

    public UCDealerRqWxUserReplyAgreeMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UCDealerRqWxUserReplyAgreeMessage> CREATOR = new Parcelable.Creator<UCDealerRqWxUserReplyAgreeMessage>() {
        @Override
        public UCDealerRqWxUserReplyAgreeMessage createFromParcel(Parcel source) {
            return new UCDealerRqWxUserReplyAgreeMessage(source);
        }

        @Override
        public UCDealerRqWxUserReplyAgreeMessage[] newArray(int size) {
            return new UCDealerRqWxUserReplyAgreeMessage[size];
        }
    };

    /**
     * A null wechatName makes put drop that key from both objects. A JSONException is only logged;
     * bdata and cdata are still set from whatever was put before it.
     */
    public static UCDealerRqWxUserReplyAgreeMessage obtain(String wechatName) {
        UCDealerRqWxUserReplyAgreeMessage bean = new UCDealerRqWxUserReplyAgreeMessage();
        bean.content = "";

        JSONObject bdataJsonObject = new JSONObject();
        JSONObject cdataJsonObject = new JSONObject();

        try {
            bdataJsonObject.put("wechatname", wechatName);
            bdataJsonObject.put("content", "客户已同意您的交换微信请求，请尽快添加");

            cdataJsonObject.put("wechatname", wechatName);
            cdataJsonObject.put("message","请添加我的微信号联系我，我的微信号是：");
            cdataJsonObject.put("content","您已同意了商家的微信请求");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bean.bdata = bdataJsonObject.toString();
        bean.cdata = cdataJsonObject.toString();
        bean.extra = "";
        return bean;
    }

}
