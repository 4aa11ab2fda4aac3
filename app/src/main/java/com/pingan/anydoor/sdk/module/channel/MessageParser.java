/*
 * Turns JSON strings from the message channel into values: getUnreadCount pulls out the unread
 * counter as text, and parseItem fills a MessageItem from one message object. Neither method
 * throws; on bad input they return an empty string or null instead.
 */
package com.pingan.anydoor.sdk.module.channel;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.module.JsonParser;
import com.pingan.anydoor.sdk.module.channel.model.MessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends JsonParser {


    public MessageParser() {
    }

    /**
     * Returns "" for empty input, malformed JSON or a missing key, because optString defaults to
     * "". A numeric count such as 5 comes back as "5".
     */
    public String getUnreadCount(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        String unreadCount = "";
        try {
            JSONObject object = new JSONObject(content);
            unreadCount = object.optString("unreadCount");

        } catch (JSONException e) {
            Logger.i(e.toString());
        }
        return unreadCount;
    }

    /**
     * Returns null on empty or unparsable input, and absent keys become "". Because of the
     * unchecked cast, callers must expect a MessageItem.
     */
    @Override
    public <T> T parseItem(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        MessageItem item;

        try {

            item = new MessageItem();

            JSONObject object = new JSONObject(content);
            item.content = object.optString("content");
            item.isRead = object.optString("isRead");
            item.messageType = object.optString("messageType");
            item.remindDate = object.optString("remindDate");
            item.remindTime = object.optString("remindTime");
            item.title = object.optString("title");
            item.remindUrl = object.optString("remindUrl");

            item.messageId = object.optString("messageId");
            return (T) item;


        } catch (Exception e) {
            return null;
        }
    }


}
