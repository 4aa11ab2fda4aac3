/*
 * Holds the parsed form of a subscription card: header values plus a list of
 * SubscriptionMessageRecyBean items. buildMessage and buildMessageJsonText convert that list from
 * and to a JSON array, which is how CarFriendSubscriptionHomeMessage stores and sends it. A Parcel
 * carries only the four header values, never the list.
 */
package com.calbedor.imlib.custommessage.carFriend.bean;

import com.calbedor.rongcloud.carFriend.bean.SubscriptionMessageRecyBean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFriendSubscriptionHomeBean implements Parcelable {

    private int id;
    private String accountid;
    private int type;
    private String publishtime;
    /**
     * Null until buildMessage parses a non-empty string or setItemData runs.
     */
    private List<SubscriptionMessageRecyBean> itemData;

    /**
     * Reads the header in writeToParcel's order, and itemData stays null after this.
     */
    protected CarFriendSubscriptionHomeBean(Parcel in) {
        this.id = in.readInt();
        this.accountid = in.readString();
        this.type = in.readInt();
        this.publishtime = in.readString();
    }

    public static final Creator<CarFriendSubscriptionHomeBean> CREATOR = new Creator<CarFriendSubscriptionHomeBean>() {
        @Override
        public CarFriendSubscriptionHomeBean createFromParcel(Parcel in) {
            return new CarFriendSubscriptionHomeBean(in);
        }

        @Override
        public CarFriendSubscriptionHomeBean[] newArray(int size) {
            return new CarFriendSubscriptionHomeBean[size];
        }
    };

    public CarFriendSubscriptionHomeBean(){}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public List<SubscriptionMessageRecyBean> getItemData() {
        return itemData;
    }

    public void setItemData(List<SubscriptionMessageRecyBean> itemData) {
        this.itemData = itemData;
    }

    /**
     * 将json数组字符串解析为 itemData 列表
     *
     * @param messageJson json数组字符串，为空时不做处理
     */
    public void buildMessage(String messageJson) {
        try {
            // An empty or null string returns before itemData is touched, so an existing list is
            // kept. The same holds when the text is not a JSON array, since that throws before the
            // new list is made.
            if (TextUtils.isEmpty(messageJson)) return;
            JSONArray jsonArray = new JSONArray(messageJson);

            itemData = new ArrayList<>();
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                // optJSONObject yields null for elements that are not objects, and those are
                // skipped, as are items that build rejects with null. For example, [{...}, 5,
                // null] gives at most one item.
                JSONObject messageItem = jsonArray.optJSONObject(i);
                if (messageItem == null) {
                    continue;
                }
                SubscriptionMessageRecyBean recyBean = SubscriptionMessageRecyBean.
                        build(messageItem);
                if (null == recyBean) continue;

                itemData.add(recyBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 itemData 生成对应的json数组
     *
     * @return json数组，无数据时为空数组
     */
    public JSONArray buildMessageJsonText() {
        // Builds a fresh array on each call, so changes to the result never reach itemData.
        if (null == itemData || itemData.isEmpty()) return new JSONArray();

        JSONArray jsonArray = new JSONArray();
        for (SubscriptionMessageRecyBean recyBean : itemData) {
            try {
                // An item whose buildJson throws is logged and left out, so the array can be
                // shorter than itemData.
                JSONObject jsonObject = recyBean.buildJson();
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the header crosses a Parcel; itemData must travel separately, as
        // CarFriendSubscriptionHomeMessage does with messageJsonTxt.
        dest.writeInt(this.id);
        dest.writeString(this.accountid);
        dest.writeInt(this.type);
        dest.writeString(this.publishtime);
    }
}
