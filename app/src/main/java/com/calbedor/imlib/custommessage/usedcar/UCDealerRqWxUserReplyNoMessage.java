/*
 * Represents the user's refusal of a dealer's contact request, on top of UCWxBaseMessage. The
 * no-arg constructor builds an outgoing message whose bdata and cdata are fixed JSON strings:
 * bdata is worded to the dealer, cdata to the refusing user. content and extra stay as the base
 * class sets them. The byte and Parcel constructors skip this and take every value from the input.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【二手车】用户回复商家拒绝请求微信
 * 用户回复商家拒绝请求微信的通知
 */
@MessageTag(value = MessageTypeExpand.UC_DEALER_RQ_WX_USER_NO, flag = 3)
public class UCDealerRqWxUserReplyNoMessage extends UCWxBaseMessage {

    public UCDealerRqWxUserReplyNoMessage() {
        JSONObject bdataJsonObject = new JSONObject();
        JSONObject cdataJsonObject = new JSONObject();

        try {
            bdataJsonObject.put("message", "客户拒绝了您的微信交换请求");
            // messagecolor is set only in bdata, so only that side carries a colour for its text.
            bdataJsonObject.put("messagecolor","#FD4D4D");
            bdataJsonObject.put("content","客户拒绝了您的微信交换请求");

            cdataJsonObject.put("message","您已拒绝了商家的微信请求");
            cdataJsonObject.put("content","您已拒绝了商家的微信请求");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.bdata = bdataJsonObject.toString();
        this.cdata = cdataJsonObject.toString();
    }

    public UCDealerRqWxUserReplyNoMessage(byte[] data) {
        super(data);
    }

    public UCDealerRqWxUserReplyNoMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UCDealerRqWxUserReplyNoMessage> CREATOR = new Parcelable.Creator<UCDealerRqWxUserReplyNoMessage>() {
        @Override
        public UCDealerRqWxUserReplyNoMessage createFromParcel(Parcel source) {
            return new UCDealerRqWxUserReplyNoMessage(source);
        }

        @Override
        public UCDealerRqWxUserReplyNoMessage[] newArray(int size) {
            return new UCDealerRqWxUserReplyNoMessage[size];
        }
    };

}
