/*
 * Sends the device brand and model as URL parameters and maps the reply's returncode, message and
 * boolean result into a VideoPlayerDecodeEntity, the boolean going to the hit-HW-blacklist flag.
 * Replies are cached under the class's simple name. While SdkUtil.is818Event is true, reads use
 * the ReadCacheIfFailThenNet policy; at all other times they use ReadNetOnly.
 */
package com.miravex.autohome.servant;

import android.os.Build;
import android.text.TextUtils;

import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.servant.HotfixURLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.bean.VideoPlayerDecodeEntity;
import com.miravex.autohome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放配置接口
 */
public class VideoPlayerConfigServant extends BaseServant<VideoPlayerDecodeEntity> {
    private static final String TAG = "HttpsConfigServant";

    public void fetchVideoPlayerConfig(ResponseListener<VideoPlayerDecodeEntity> listener) {
        List list = new ArrayList<>();
        list.add(new BasicNameValuePair("brand", Build.BRAND));
        list.add(new BasicNameValuePair("model", Build.MODEL));
        getData(HotfixURLFormatter.getEqualsListsReqURL2("https://comm.app.example/baseservice/player/hdsupport", list), listener);
    }

    @Override
    public VideoPlayerDecodeEntity parseData(String data) throws Exception {
        // An empty or null body gives null rather than an entity with default values.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        VideoPlayerDecodeEntity entity = new VideoPlayerDecodeEntity();
        try {
            JSONObject json = new JSONObject(data);
            // The opt getters fall back to 0, an empty string and false, so a reply without
            // "result" counts as not hitting the blacklist.
            int returncode = json.optInt("returncode");
            String message = json.optString("message");
            boolean result = json.optBoolean("result");

            entity.setReturncode(returncode);
            entity.setMessage(message);
            entity.setHitHWBlackList(result);

            LogUtil.v(SdkUtil.TAG_818, getCacheKey() + " request" +
                    ", returncode = " + returncode + ", message = " + message + ", result = " + result);

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, since every field uses an opt
            // getter; the exception is logged and rethrown.
            LogUtil.e("HttpsConfigServant", null, e);
            throw e;
        }
        return entity;
    }

    @Override
    public String getCacheKey() {
        // A fixed key, so each new reply replaces the single cached entry for this servant.
        return VideoPlayerConfigServant.class.getSimpleName();
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        if (SdkUtil.is818Event()) {
            return AHBaseServant.ReadCachePolicy.ReadCacheIfFailThenNet;
        }
        return AHBaseServant.ReadCachePolicy.ReadNetOnly;
    }
}
