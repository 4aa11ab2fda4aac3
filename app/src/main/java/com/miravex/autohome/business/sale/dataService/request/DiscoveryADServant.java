/*
 * Requests one discovery-page ad from the ad service and turns the JSON reply into a Result
 * holding a single BannerEntity. getADList builds the query from client config, device details and
 * the current city. It sends the request through the inherited getData with the caller's listener,
 * and the reply body comes back through parseData. parseData hands the body to the static
 * parseResult. It then replaces the HttpCacheDb entry under "DiscoveryADServant" with the raw
 * body, keeping it only when the parsed returncode is 0.
 */
package com.miravex.autohome.business.sale.dataService.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.sale.bean.BannerEntity;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页获取广告图服务
 * 
 */
public class DiscoveryADServant extends
        BaseServent<Result<BannerEntity>> {
    /**
     * Cache singleton used by parseData to store the last reply that parsed with returncode 0.
     */
    private HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();

    /**
     * Adds the parameters in a fixed order, formats the URL and passes it to getData; the listener
     * receives whatever parseData returns for the response.
     */
    public void getADList(ResponseListener<Result<BannerEntity>> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("a", "2"));
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("v", AHClientConfig
                .getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("t", "26"));
        params.add(new BasicNameValuePair("ss", "0"));
        params.add(new BasicNameValuePair("nwid", PhoneHelper
                .getNetProvider() + ""));
        params.add(new BasicNameValuePair("idfa", "0"));
        params.add(new BasicNameValuePair("did", PhoneHelper.getIMEI()));
        // Starts empty so that m is still added, as an empty value, if decoding throws.
        String mac = "";
        try {
            mac = URLDecoder.decode(PhoneHelper.getMACAddress(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.add(new BasicNameValuePair("m", mac));
        params.add(new BasicNameValuePair("model", ""));
        params.add(new BasicNameValuePair("jsonp", ""));
        params.add(new BasicNameValuePair("c", MyApplication
                .getInstance().getmCurrentCityId()+""));
        params.add(new BasicNameValuePair("devb", PhoneHelper
                .getDeviceBrand()));
        // Unlike devb, the model is URL-encoded before it is added; if encoding throws, devm is
        // left out of the query entirely.
        String mode = PhoneHelper.getDeviceMode();
        try {
            params.add(new BasicNameValuePair("devm", URLEncoder
                    .encode(mode,"utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String mURL = URLFormatter.getLineListsReqURL(
                UrlConstant.API_AD_PREFIX + "/ad/extendad", params);
        LogUtil.d("DiscoveryADServant", mURL);
        LogUtil.d("HH", mURL);
        // Method 0 is set on the servant before getData issues the request.
        setMethod(0);
        getData(mURL, listener);
    }

    @Override
    public Result<BannerEntity> parseData(String data)
            throws Exception {
        LogUtil.d("DiscoveryADServant", "parseData--" + data);
        Result<BannerEntity> result = parseResult(data);
        // The delete runs before the returncode check, so a nonzero code or a null parse leaves no
        // cached copy at all.
        httpCacheDb.delete("DiscoveryADServant");
        if (result != null && result.returncode == 0) {
            // The timestamp is stored as a decimal string of epoch milliseconds.
            httpCacheDb.add("DiscoveryADServant", data, System
                    .currentTimeMillis() + "");
        }
        return result;
    }

    /**
     * Returns null only when returncode is 0, result is present, and result is not an object or
     * has no id. With a nonzero code or no result key, the Result carries code, message and an
     * empty BannerEntity. If the body is not valid JSON or lacks returncode, the exception is
     * caught and the Result is returned with only the fields set so far.
     */
    public static Result<BannerEntity> parseResult(String data) {
        Result<BannerEntity> result = new Result<BannerEntity>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("returncode");
            result.returncode = code;
            result.message = jsonObject.optString("message");

            // Built before the code check so the non-null paths always return an entity, even an
            // empty one.
            BannerEntity bannerEntity = new BannerEntity();
            if (code == 0 && jsonObject.has("result")) {
                JSONObject resultJson = jsonObject
                        .optJSONObject("result");
                if (resultJson == null || !resultJson.has("id")) {
                    return null;
                }
                bannerEntity.setBannerId(resultJson.optInt("id"));
                bannerEntity.setType(resultJson.optInt("type"));
                bannerEntity
                        .setBannerImgUrl(resultJson.optString("imgpath"));
                bannerEntity.setUrl(resultJson.optString("url"));
            }
            result.setResult(bannerEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Each call creates a new DebugServantDataChecker.
     */
    @Override
    public IDataChecker getDataChecker() {
        return new DebugServantDataChecker();
    }
}
