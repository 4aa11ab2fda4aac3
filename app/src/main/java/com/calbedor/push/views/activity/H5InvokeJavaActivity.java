/*
 * Parses a custom-scheme URL passed in from web content, then either cancels a local push or
 * registers a batch of local pushes through LocalPushManager. invoke is static and gets its
 * Context from PluginContext, so it needs no activity instance. A problem is reported as a JSON
 * object holding a retCode message. The method returns null when there is nothing to report,
 * including after a cancel. Notification entries whose date has already passed are dropped before
 * registration.
 */
package com.calbedor.push.views.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.push.bean.LocalPushEntity;
import com.calbedor.push.model.LocalPushManager;
import com.calbedor.push.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5调用Java
 */
public class H5InvokeJavaActivity extends BaseFragmentActivity {

    /**
     * The result is null for an empty URL, for a scheme or host that does not match, after a
     * cancel, or when no message was set. If several messages are set, the last assignment wins: a
     * missing key followed by a missing noti reports the noti message.
     */
    public static JSONObject invoke(String url) {
            LogUtil.i("H5InvokeJavaActivity", "invoke------>>>" + url);
            String retCode = "";
            if (!TextUtils.isEmpty(url)) {
                Uri u = Uri.parse(url);
                String scheme = u.getScheme();
                String host = u.getHost();
                u.getPath();
                if ("autohome".equals(scheme)) {
                    if ("usergrowth".equals(host)) {
                        // A cancel request is handled on its own: any noti in the same URL is
                        // ignored and null is returned.
                        String cancleParam = u.getQueryParameter("cancelledpushid");
                        if (cancleParam != null) {
                            LocalPushManager.h5CancleLocalPush(PluginContext.getInstance().getContext(), cancleParam);
                            return null;
                        }
                        // A missing key only records a message; processing goes on, and a later
                        // message overwrites this one.
                        int keyIndex = url.indexOf("key=");
                        if (keyIndex == -1)
                            retCode = "参数key不能为空";
                        String notiParam = null;
                        // noti is cut from the raw URL, so it must be the last parameter and is
                        // not URL-decoded. For example, "...&key=a&noti=[{...}]" gives "[{...}]".
                        // A noti written right after "?" is not found.
                        int notiIndex = url.indexOf("&noti=");
                        if (notiIndex != -1) {
                            // 6 is the length of "&noti=".
                            notiParam = url.substring(notiIndex + 6);
                        } else {
                            retCode = "参数noti不能为空";
                        }
                        // An empty value, such as a URL ending in "&noti=", skips parsing, so
                        // retCode keeps whatever was set earlier and may stay empty.
                        if (!TextUtils.isEmpty(notiParam)) {
                            List<LocalPushEntity> localPushDataList = new ArrayList<LocalPushEntity>();
                            try {
                                JSONArray data = new JSONArray(notiParam);
                                LocalPushEntity localPushEntityData;
                                // This single timestamp is taken before the loop and stored on
                                // every entity, so all entries in one batch share it.
                                long currentTimeMillis = System.currentTimeMillis();
                                if (data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        localPushEntityData = new LocalPushEntity();
                                        // getJSONObject throws JSONException for an element that
                                        // is not an object; the catch below turns that into a
                                        // message, and the whole batch is dropped.
                                        JSONObject jsonObject = data.getJSONObject(i);
                                        // The opt calls turn a missing field into "" or 0 instead
                                        // of throwing.
                                        String pushId = jsonObject.optString("pushid", "");
                                        String date = jsonObject.optString("date", "");
                                        long dateForLong = 0;
                                        String content = jsonObject.optString("content", "");
                                        String linkUrl = jsonObject.optString("url", "");
                                        String imgUrl = jsonObject.optString("imgurl", "");
                                        String title = jsonObject.optString("pushtitle", "");
                                        int day = jsonObject.optInt("day", 0);
                                        if (!TextUtils.isEmpty(date)) {
                                            // The date has to match the "yyyy-MM-dd HH:mm" pattern
                                            // to be converted; with no date, dateForLong stays 0
                                            // and the entry is kept by the empty-date test.
                                            dateForLong = DateUtil.dateToUnixTimestamp(date, "yyyy-MM-dd HH:mm");
                                        }
                                        // 无日期或日期未过期的才注册
                                        if (TextUtils.isEmpty(date) || dateForLong >= System.currentTimeMillis()) {
                                            localPushEntityData.pushId = pushId;
                                            localPushEntityData.date = date;
                                            localPushEntityData.content = content;
                                            localPushEntityData.url = linkUrl;
                                            localPushEntityData.currentTimeMillis = currentTimeMillis;
                                            localPushEntityData.imgurl = imgUrl;
                                            localPushEntityData.day = day;
                                            localPushEntityData.title = title;
                                            localPushDataList.add(localPushEntityData);
                                        }
                                    }
                                    // This runs even when every entry was filtered out, so an
                                    // empty list can be passed.
                                    LocalPushManager.h5InvokeLocalPush(PluginContext.getInstance().getContext(), localPushDataList);
                                } else {
                                    // An array with no elements registers nothing and reports this
                                    // message.
                                    retCode = "本地Push注册内容不能为空";
                                }
                            } catch (JSONException e) {
                                retCode = "本地Push注册内容json不合法";
                            }
                        }
                    }
                }
            }

            JSONObject json = null;
            try {
                // A JSON object is built only when some message was recorded.
                if (!TextUtils.isEmpty(retCode)) {
                    json = new JSONObject();
                    json.put("retCode", retCode);
                }
            } catch (Exception e) {
            }
            return json;
        }

    @Override
    public void onSkinChangedFragmentActivity() {
        
    }
}
