/*
 * Fetches the user-choose page as a raw JSON string and provides helpers that read it. parseData
 * passes the body through unchanged, so a listener gets the string and can call isShow or
 * parseStringData on it. Parsing is lenient: missing fields take opt defaults (0 or empty string),
 * and array elements that are not objects still produce default entries. Only JSON errors at the
 * top level of parseStringData are raised, as ApiException.
 */
package com.miravex.autohome.servant;

import android.net.Uri;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.bean.CollectInfoListsEntity;
import com.miravex.autohome.bean.ItemEntity;
import com.miravex.autohome.bean.PageItemEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCollectServant extends BaseServant<String> {
    private static final String TAG = "UserInfoCollectServant";

    public void requestCollectData(ResponseListener<String> responseListener) {
        String buildRequestUrl = buildRequestUrl();
        LogUtil.d(TAG, "requestCollectData url:" + buildRequestUrl);
        getData( buildRequestUrl(), responseListener);
    }

    /**
     * Adds a fixed appid of 2 plus the device id and channel; appendQueryParameter encodes each
     * value.
     */
    public String buildRequestUrl() {
        String uriFormat = "https://activity.app.example/ugapi/api/recommendseriesv3/getUserChoosePage";
        String url = Uri.parse(uriFormat).buildUpon()
                .appendQueryParameter("appid", String.valueOf(2))
                .appendQueryParameter("deviceid", DeviceHelper.getIMEI())
                .appendQueryParameter("channel", AHBaseApplication.getInstance().getUMSChannelValue())
                .build().toString();
        return url;
    }


    @Override
    public String parseData(String result) throws Exception {
        // Returns the body as is, so the response listener gets the raw JSON text.
        return result;
    }

    @Override
    protected String parseModule() {
        return "com.calbedor.plugin.usergrowth";
    }

    /**
     * True only for returncode 0 with a "result" object whose isshow is 1; for example
     * {"returncode":0,"result":{"isshow":1}} gives true. Malformed JSON, another code, a missing
     * result or a missing isshow all give false.
     */
    public boolean isShow(String content) {
        boolean isShow = false;
        try {
            JSONObject object = new JSONObject(content);
            int returnCode = object.optInt("returncode");
            if (returnCode == 0 && object.has("result")) {
                JSONObject result = object.getJSONObject("result");
                int show = result.optInt("isshow");
                LogUtil.d(TAG, "isShow:" + show);
                isShow = show == 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isShow;
    }

    /**
     * A nonzero returncode or a missing result yields an entity with isshow 0 and an empty list.
     * returncode and message are never filled in here. A top-level JSON error, including a
     * non-object "result", becomes ApiException -20002.
     */
    public static CollectInfoListsEntity parseStringData(String result) throws Exception {
        CollectInfoListsEntity collectInfoListsEntity = new CollectInfoListsEntity();
        try {
            JSONObject object = new JSONObject(result);
            int returnCode = object.optInt("returncode");
            if (returnCode == 0 && object.has("result")) {
                JSONObject resultJsonObj = object.getJSONObject("result");
                collectInfoListsEntity.isshow = resultJsonObj.optInt("isshow");
                collectInfoListsEntity.collectInfoLists = parseCollectInfoList(resultJsonObj);
            }
            return collectInfoListsEntity;
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }


    /**
     * A missing or empty "list" gives an empty list. An element that fails to parse is still added
     * with default fields, so the output size always equals the array length.
     */
    private static ArrayList parseCollectInfoList(JSONObject resultJsonObj) {
        ArrayList<PageItemEntity> collectInfoList = new ArrayList<>();
        JSONArray listArray = resultJsonObj.optJSONArray("list");
        if (listArray != null && listArray.length() != 0) {
            for (int i = 0; i < listArray.length(); i++) {
                PageItemEntity pageItemEntity = new PageItemEntity();
                try {
                    JSONObject listObj = listArray.getJSONObject(i);
                    pageItemEntity.title = listObj.optString("title");
                    pageItemEntity.pageId = listObj.optInt("pageId");
                    pageItemEntity.name = listObj.optString("name");
                    JSONArray dataArray = listObj.optJSONArray("data");
                    pageItemEntity.itemEntities = parseCollectInfoItem(dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                collectInfoList.add(pageItemEntity);
            }
            return collectInfoList;
        }
        return collectInfoList;
    }

    /**
     * Same rules as the page list: a null or empty array gives an empty list, and a bad element
     * adds an ItemEntity with its fields left at their defaults.
     */
    public static ArrayList parseCollectInfoItem(JSONArray dataArray) {

        ArrayList<ItemEntity> itemList = new ArrayList<>();
        if (dataArray != null && dataArray.length() != 0) {
            for (int i = 0; i < dataArray.length(); i++) {
                ItemEntity itemEntity = new ItemEntity();
                try {
                    JSONObject listObj = dataArray.getJSONObject(i);
                    itemEntity.btnName = listObj.optString("btnName");
                    itemEntity.nextPageId = listObj.optInt("nextPageId");
                    itemEntity.btnId = listObj.optInt("btnId");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemList.add(itemEntity);
            }
        }
        return itemList;
    }
}
