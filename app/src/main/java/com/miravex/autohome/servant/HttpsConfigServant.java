/*
 * Fetches the HTTPS configuration for this device model and client version, and turns it into an
 * HttpsConfigEntity. The entity holds two string lists, API hosts at index 0 and H5 addresses at
 * index 1, plus the mediacodec settings. While it parses, the code also changes static
 * RetryConnectionMonitor state: the degrade flag and the set of addresses that may be degraded.
 * After a full parse it stores the raw JSON in a permanent cache under the class's simple name.
 * getReadPolicy reads cached data first only while SdkUtil.is818Event() is true.
 */
package com.miravex.autohome.servant;

import android.os.Build;
import android.text.TextUtils;

import com.calbedor.ahwebdegrade.RetryConnectionMonitor;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.view.videoplayer.model.FeedBackNameTypeInfo;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.servant.HotfixURLFormatter;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.bean.HttpsConfigEntity;
import com.miravex.autohome.bean.MediacodecEntity;
import com.miravex.autohome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpsConfigServant extends BaseServant<HttpsConfigEntity> {
    private static final String TAG = "HttpsConfigServant";

    /**
     * getData sends the request with the read policy and cache key that this class overrides.
     */
    public void fetchHttpsConfig(ResponseListener<HttpsConfigEntity> listener) {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("pm", "2"));
        nameValuePairList.add(new BasicNameValuePair("a", "2"));
        // 获取客户端版本号
        nameValuePairList.add(new BasicNameValuePair("v", AHClientConfig.getInstance()
                .getAhClientVersion()));
        nameValuePairList.add(new BasicNameValuePair("devicename", Build.MODEL));

        String requestURL = HotfixURLFormatter.getEqualsListsReqURL2(
                "https://comm.app.motorhub.example/comm_v1.0.0/mobile/httpsconfig.ashx",
                nameValuePairList);

        getData(requestURL, listener);
    }

    @Override
    public String getCacheKey(){
        return HttpsConfigServant.class.getSimpleName();
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        // When the event check is true, the policy reads the cache first and goes to the network
        // if that fails. Otherwise it goes only to the network.
        if (SdkUtil.is818Event()) {
            return AHBaseServant.ReadCachePolicy.ReadCacheIfFailThenNet;
        }
        return AHBaseServant.ReadCachePolicy.ReadNetOnly;
    }

    @Override
    public HttpsConfigEntity parseData(String jsonTxt) throws Exception {
        // Empty text and a non-zero returncode both return null before any static state is
        // changed.
        if (TextUtils.isEmpty(jsonTxt)) {
            return null;
        }

        HttpsConfigEntity entity = new HttpsConfigEntity();
        try {
            JSONObject resultObj = new JSONObject(jsonTxt);
            int returnCode = resultObj.getInt("returncode");
            if (returnCode != 0) {
                return null;
            }
            JSONObject result = resultObj.getJSONObject("result");
            // apidowngrade 降级开关，默认0；调试包不降级
            int apidowngrade = result.optInt("apidowngrade", 0);
            if (LogUtils.isDebug) {
                RetryConnectionMonitor.degrade = false;
            } else {
                // When the key is absent, the default of 0 sets degrade to true. For example,
                // apidowngrade 1 sets it to false. Debug builds always set it to false.
                RetryConnectionMonitor.degrade = apidowngrade == 0;
            }

            // Both slots are always filled, with an empty list when apilist or h5list is absent,
            // so readers of index 0 or 1 never get null.
            List<String>[] lists = new List[2];

            JSONArray apiArrayNode;
            List<String> apiArrayList = new ArrayList<String>();
            if (result.has("apilist")) {
                apiArrayNode = result.getJSONArray("apilist");
                int listLength = apiArrayNode.length();
                for (int i = 0; i < listLength; i++) {
                    apiArrayList.add(apiArrayNode.getString(i));
                }
            }
            lists[0] = apiArrayList;

            JSONArray h5ArrayNode;
            List<String> h5ArrayList = new ArrayList<String>();
            if (result.has("h5list")) {
                h5ArrayNode = result.getJSONArray("h5list");
                int listLength = h5ArrayNode.length();
                for (int i = 0; i < listLength; i++) {
                    h5ArrayList.add(h5ArrayNode.getString(i));
                    // Entries are only added to degradeUrlSet here and never removed, so H5
                    // addresses from earlier responses stay in the set.
                    RetryConnectionMonitor.degradeUrlSet.add(h5ArrayNode.getString(i));
                }
            }
            lists[1] = h5ArrayList;
            entity.setLists(lists);

            // The mediacodec entity is always attached. Without a mediacodec object it keeps its
            // default values.
            MediacodecEntity mediacodecEntity = new MediacodecEntity();
            if (result.has("mediacodec")) {
                JSONObject mediacodecJson = result.getJSONObject("mediacodec");
                if (mediacodecJson != null) {
                    // optBoolean gives false and optString gives "" when these keys are absent.
                    mediacodecEntity.setOpenmediacodec(mediacodecJson.optBoolean("openmediacodec"));
                    mediacodecEntity.setMediacodectype(mediacodecJson.optString("mediacodectype"));

                    if (mediacodecJson.has("feedbackmsg")) {
                        JSONArray jsonArray = mediacodecJson.getJSONArray("feedbackmsg");
                        ArrayList<FeedBackNameTypeInfo> mlist = new ArrayList<FeedBackNameTypeInfo>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            FeedBackNameTypeInfo infoJson;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                infoJson = new FeedBackNameTypeInfo();
                                infoJson.setName(itemJson.optString("msginfo"));
                                // The numeric type is stored as text, so a missing type becomes
                                // "0".
                                infoJson.setType(itemJson.optInt("type") + "");
                                mlist.add(infoJson);
                            }
                        }
                        mediacodecEntity.setNametypeList(mlist);
                    }
                }
            }

            entity.setMediacodecEntity(mediacodecEntity);
            LogUtil.v(SdkUtil.TAG_818,getCacheKey() + " request");

            // The cache is written only after everything above has parsed, so a reply that fails
            // midway is never cached.
            AHCache.writeForeverCache(getCacheKey(), jsonTxt);

            return entity;
        } catch (JSONException e) {
            LogUtil.e(TAG, null, e);
            return entity;
        }
    }
}
