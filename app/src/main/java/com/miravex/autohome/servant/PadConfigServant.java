/*
 * Asks the server whether this device is foldable and what height-to-width ratio to adapt pad
 * layouts to, identified by app version, brand, model and SDK level. parseData applies the answer
 * as static flags in AHPadAdaptUtil and stores the raw JSON in a permanent cache under the class's
 * simple name. The read policy lets the cache stand in for the network only while
 * SdkUtil.is818Event() is true. The listener just logs, so callers see the result only through
 * those static flags.
 */
package com.miravex.autohome.servant;

import android.os.Build;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.servant.HotfixURLFormatter;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PadConfigServant extends BaseServant<Void> {

    private static String PAD_CONFIG_URL = "https://comm.app.service.example/baseservice/phone/foldable";


    public void syncPadConfig() {
        // Called before getData so that this request uses method 0.
        setMethod(0);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("a", "2"));
        list.add(new BasicNameValuePair("pm", "2"));
        list.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        // Unlike NewStartupConfigServant, brand and model are added here without URL-encoding.
        list.add(new BasicNameValuePair("brand", Build.BRAND));
        list.add(new BasicNameValuePair("model", Build.MODEL));
        list.add(new BasicNameValuePair("os_version", Build.VERSION.SDK_INT + ""));
        String requestURL = HotfixURLFormatter.getEqualsListsReqURL2(PAD_CONFIG_URL, list);
        // The anonymous listener only logs; the configuration itself takes effect in parseData.
        getData(requestURL, new ResponseListener() {
            @Override
            public void onReceiveData(Object responseResult, EDataFrom from, Object ext) {
                LogUtil.v(SdkUtil.TAG_818, "PadConfigServant success");
            }

            @Override
            public void onFailure(AHError error, Object ext) {
                super.onFailure(error, ext);
                LogUtil.d("pad-a", "receive config error：" + error.errorcode);
            }
        });
    }


    @Override
    public Void parseData(String jsonStr) throws Exception {
        LogUtil.d("pad-a", "receive config：" + jsonStr);
        JSONObject object = new JSONObject(jsonStr);
        JSONObject result = object.getJSONObject("result");
        // Only isfold 1 marks a foldable device; any other value clears the flag.
        int is_fold = result.getInt("isfold");
        AHPadAdaptUtil.sIsFoldDevice = is_fold == 1;
        double hwRatio = result.getDouble("hwratio");
        // A ratio of zero or less keeps the previous AHPadAdaptUtil ratio; a positive one is
        // narrowed to float.
        if (hwRatio > 0) {
            AHPadAdaptUtil.sPadAdaptWindowRatioHW = (float) hwRatio;
        }
        // The cache is written only after both fields have been read, so a reply missing "isfold"
        // or "hwratio" throws first and does not replace the cached copy.
        AHCache.writeForeverCache(getCacheKey(), jsonStr);
        LogUtil.v(SdkUtil.TAG_818, getCacheKey() + " request");
        return null;
    }

    @Override
    public String getCacheKey() {
        // The same key is used for writing in parseData and for reading under
        // ReadCacheIfFailThenNet, which ties the two together.
        return PadConfigServant.class.getSimpleName();
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        // During the 818 event the cached reply is read first and the network is used only if that
        // fails; otherwise every call goes to the network.
        if (SdkUtil.is818Event()) {
            return AHBaseServant.ReadCachePolicy.ReadCacheIfFailThenNet;
        }
        return AHBaseServant.ReadCachePolicy.ReadNetOnly;
    }
}
