/*
 * Requests an outreach notice for this device and turns the JSON reply into a
 * NotificatiionToolEntity. requestNotify collects the device id, the client version, the current
 * city id and a fixed app id. It has URLFormatter build a query-style URL from them and passes
 * that URL, with the listener, to BaseServant.getData. parseData, the BaseServant override, maps
 * the limit, news and series sub-objects of "result" onto their beans.
 */
package com.calbedor.mainlib.servant;

import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.bean.LimitInfo;
import com.calbedor.mainlib.bean.NotificatiionToolEntity;
import com.calbedor.mainlib.bean.OutReachNews;
import com.calbedor.mainlib.bean.SeriesInfo;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HuaweiNotifyServant extends BaseServant<NotificatiionToolEntity> {

    private static final String TAG = HuaweiNotifyServant.class.getSimpleName();
    /**
     * Base address that requestNotify's query pairs are appended to.
     */
    public static final String Url_Normal = "https://comm.app.example/noticetool/getOutreachNews";

    public HuaweiNotifyServant() {
    }

    public void requestNotify(ResponseListener<NotificatiionToolEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("DeviceId", DeviceHelper.getIMEI()));
        params.add(new BasicNameValuePair("Version", AHClientConfig.getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("City", LocationHelper.getInstance().getCurrentCityId()));
        params.add(new BasicNameValuePair("AppId", "12"));
        URLFormatter formater = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, Url_Normal);
        String url = formater.getFormatUrl();
        getData(url, listener);

    }

    @Override
    public NotificatiionToolEntity parseData(String responeStr) throws Exception {

        // An empty or null body gives null; any other input returns an entity, possibly with no
        // fields set.
        if (TextUtils.isEmpty(responeStr)) {
            return null;
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,parseData::" + responeStr);
        }
        NotificatiionToolEntity entity = new NotificatiionToolEntity();
        // Any failure, malformed JSON included, is only logged, so the caller gets the entity as
        // filled up to that point instead of an exception.
        try {
            JSONObject jObject = new JSONObject(responeStr);
            // optInt yields 0 when "returncode" is absent, so a reply without it is handled like a
            // success; any other code returns the entity unfilled.
            int returncode = jObject.optInt("returncode");
            if (returncode == 0) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,returncode==0");
                }
                JSONObject jresult = jObject.optJSONObject("result");
                if (jresult != null) {
                    // showType falls back to 0 when absent. Each of the three sub-objects below is
                    // optional: a missing one leaves its bean unset while the others are still
                    // read.
                    entity.setShowType(jresult.optInt("showType"));

                    JSONObject jLimitInfo = jresult.optJSONObject("limitInfo");
                    if (jLimitInfo != null) {
                        LimitInfo limitInfo = new LimitInfo();
                        limitInfo.setLimitRetCode(jLimitInfo.optInt("limitRetCode"));
                        limitInfo.setCityName(jLimitInfo.optString("cityName"));
                        limitInfo.setLimitContent(jLimitInfo.optString("limitContent"));
                        limitInfo.setLimit(jLimitInfo.optString("limit"));
                        limitInfo.setPnglogo(jLimitInfo.optString("pnglogo"));
                        limitInfo.setSchema(jLimitInfo.optString("schema"));
                        entity.setLimitInfo(limitInfo);
                    }

                    JSONObject jOutReach = jresult.optJSONObject("outReachNews");
                    if (jOutReach != null) {

                        OutReachNews outReachNews = new OutReachNews();
                        outReachNews.setContent(jOutReach.optString("content"));
                        outReachNews.setNewsId(jOutReach.optString("newsId"));
                        outReachNews.setResType(jOutReach.optInt("resType"));
                        outReachNews.setResTypeStr(jOutReach.optString("resTypeStr"));
                        outReachNews.setSchema(jOutReach.optString("schema"));
                        // optLong and optString give 0 and "" for absent keys, so a partly filled
                        // news object still produces a bean.
                        outReachNews.setSeriesId(jOutReach.optLong("seriesId"));
                        outReachNews.setSeriesName(jOutReach.optString("seriesName"));
                        outReachNews.setStatus(jOutReach.optInt("status"));
                        outReachNews.setUrl(jOutReach.optString("url"));

                        entity.setOutReachNews(outReachNews);
                    }

                    JSONObject jSeriesInfo = jresult.optJSONObject("seriesInfo");
                    if (jSeriesInfo != null) {

                        SeriesInfo seriesInfo = new SeriesInfo();
                        seriesInfo.setId(jSeriesInfo.optLong("id"));
                        seriesInfo.setMinprice(jSeriesInfo.optString("minprice"));
                        seriesInfo.setName(jSeriesInfo.optString("name"));
                        seriesInfo.setPnglogo(jSeriesInfo.optString("pnglogo"));
                        seriesInfo.setSchema(jSeriesInfo.optString("schema"));
                        entity.setSeriesInfo(seriesInfo);
                    }
                }
            }
        } catch (Exception exception) {
            LogUtils.e(TAG, ",,parseData::JSONException::" + exception.getMessage());
        }
        return entity;
    }

    @Override
    public int getMethod() {
        // Fixed method code that this servant reports to BaseServant.
        return 0;
    }
}
