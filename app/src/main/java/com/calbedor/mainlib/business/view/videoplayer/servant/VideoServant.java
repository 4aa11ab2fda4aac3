/*
 * Requests the playable address data for a video id from the news video service and wraps the
 * parsed reply in a Result. Both getADVideo overloads build the same query with method 0 and
 * differ only in the network value. parseData turns the response text into a RealVideoAddress and
 * copies its message and return code onto the Result. cancel also sets a flag that isCanceled
 * reports.
 */
package com.calbedor.mainlib.business.view.videoplayer.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.view.videoplayer.model.RealVideoAddress;
import com.calbedor.mainlib.business.view.videoplayer.model.Result;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoServant extends BaseServant<Result<RealVideoAddress>> {
    public static final String TAG = "VideoServant";
    public static final String BASEDOMAIN_NEWSNC_URL = "https://news.app.example/";
    public static final String NEWS_NEWS_URLV = "10.0.0";
    /**
     * Service base: the news domain, then video_v and the version, so with these constants the
     * base ends in video_v10.0.0 and endpoint paths are appended to it.
     */
    public static final String UGC_VIDEO_NEWSNC = BASEDOMAIN_NEWSNC_URL + "video_v" + NEWS_NEWS_URLV;
    public static final String URI_INVOKE_VIDEO_PLAYER = "autohome://videoplayer/";

    private boolean isCanceled = false;

    /**
     * Always sends wifi as the network value; the overload with type2 lets a caller pass another
     * one.
     */
    public void getADVideo(String vid, int type, ResponseListener<Result<RealVideoAddress>> mListener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("network", "wifi"));
        params.add(new BasicNameValuePair("mids", vid));
        params.add(new BasicNameValuePair("mt", String.valueOf(type)));
        // Display width and height are sent as empty values.
        params.add(new BasicNameValuePair("dw", ""));
        params.add(new BasicNameValuePair("dh", ""));
        // The single-argument URLEncoder.encode used here encodes the user agent with the platform
        // default charset.
        params.add(new BasicNameValuePair("ua", URLEncoder.encode(NetConstant.USER_AGENT)));
        params.add(new BasicNameValuePair("getall", "true"));
        // URLFormatter joins the endpoint and the name-value pairs into the request URL; the
        // LinkedList keeps the pairs in insertion order.
        String url = URLFormatter.getEqualsListsReqURL(UGC_VIDEO_NEWSNC + "/news/npgetvideoaudiosource.ashx", params);
        LogUtil.d("VideoUrl", url);
        // The method is set on every call, before getData starts the request.
        setMethod(0);
        getData(url, mListener);
    }

    public void getADVideo(String vid, int type, String type2, ResponseListener<Result<RealVideoAddress>> mListener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("pm", "2"));
        // A null or empty type2 falls back to wifi, so getADVideo(vid, 1, "", l) sends the same
        // query as getADVideo(vid, 1, l).
        params.add(new BasicNameValuePair("network", TextUtils.isEmpty(type2) ? "wifi" : type2));
        params.add(new BasicNameValuePair("mids", vid));
        params.add(new BasicNameValuePair("mt", String.valueOf(type)));
        params.add(new BasicNameValuePair("dw", ""));
        params.add(new BasicNameValuePair("dh", ""));
        params.add(new BasicNameValuePair("ua", URLEncoder.encode(NetConstant.USER_AGENT)));
        params.add(new BasicNameValuePair("getall", "true"));
        String url = URLFormatter.getEqualsListsReqURL(UGC_VIDEO_NEWSNC + "/news/npgetvideoaudiosource.ashx", params);
        LogUtil.d("VideoUrl", url);
        setMethod(0);
        getData(url, mListener);
    }


    @Override
    public Result<RealVideoAddress> parseData(String content) throws Exception {
        // Null or empty content yields null rather than a Result.
        if (!TextUtils.isEmpty(content)) {
            LogUtil.d("VideoJson", "json = " + content);
            Result<RealVideoAddress> result = new Result<RealVideoAddress>();
            RealVideoAddress addrResult = RealVideoAddress.parseJson(content);
            // If RealVideoAddress.parseJson returns null, a Result is still returned with its
            // fields left at their defaults.
            if (addrResult != null) {
                result.result = addrResult;
                result.message = addrResult.getMessage();
                result.returncode = addrResult.getReturncode();
            }
            return result;
        }
        return null;
    }

    @Override
    public void cancel() {
        super.cancel();
        // The flag is set after the base cancel and is never cleared, so an instance stays marked
        // as cancelled from then on.
        isCanceled = true;
    }

    public boolean isCanceled() {
        return isCanceled;
    }
}
