/*
 * Requests a video's playable address from the news video service and parses the JSON reply. Both
 * getADVideo overloads build the same ordered list of query pairs, join it onto the endpoint path
 * with URLFormatter, and hand the URL and listener to BaseServant.getData. parseData is the
 * override that turns a reply string into a Result wrapping RealVideoAddress, copying its message
 * and return code. cancel flags the instance so callers can check isCanceled afterwards.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

import android.text.TextUtils;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.videoplayer.widget.adview.model.RealVideoAddress;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoServant extends BaseServant<Result<RealVideoAddress>> {

    /**
     * Set by cancel and read by isCanceled; nothing here resets it, so a cancelled instance stays
     * marked.
     */
    private boolean isCanceled;
    public static final String TAG = "VideoServant";

    // 获取真实播放地址
    public void getADVideo(String mid, int mt, ResponseListener<Result<RealVideoAddress>> listener) {
        // Only mids and mt vary per call; the other pairs are fixed strings or empty values.
        List<NameValuePair> listValue = new LinkedList<NameValuePair>();
        listValue.add(new BasicNameValuePair("pm", "2"));
        listValue.add(new BasicNameValuePair("network", "wifi"));
        listValue.add(new BasicNameValuePair("mids", mid));
        listValue.add(new BasicNameValuePair("mt", String.valueOf(mt)));
        listValue.add(new BasicNameValuePair("dw", ""));
        listValue.add(new BasicNameValuePair("dh", ""));
        // The one-argument URLEncoder.encode uses the platform default charset.
        listValue.add(new BasicNameValuePair("ua", URLEncoder.encode(NetConstant.USER_AGENT)));
        listValue.add(new BasicNameValuePair("getall", "true"));

        setMethod(0);
        // The base constant already carries the versioned news path, so only the endpoint path is
        // appended.
        String mURL = URLFormatter.getEqualsListsReqURL(VideoUrlConstant.UGC_VIDEO_NEWSNC + "/newspf/npgetvideoaudiosource.ashx", listValue);
        LogUtil.d("LUKAS", mURL);
        getData(mURL, listener);
    }

    /**
     * Same request as the overload above except for network: null or empty falls back to wifi, and
     * any other string is sent as given.
     */
    public void getADVideo(String mid, int mt, String network, ResponseListener<Result<RealVideoAddress>> listener) {
        List<NameValuePair> listValue = new LinkedList<NameValuePair>();
        listValue.add(new BasicNameValuePair("pm", "2"));
        listValue.add(new BasicNameValuePair("network", TextUtils.isEmpty(network) ? "wifi" : network));
        listValue.add(new BasicNameValuePair("mids", mid));
        listValue.add(new BasicNameValuePair("mt", String.valueOf(mt)));
        listValue.add(new BasicNameValuePair("dw", ""));
        listValue.add(new BasicNameValuePair("dh", ""));
        listValue.add(new BasicNameValuePair("ua", URLEncoder.encode(NetConstant.USER_AGENT)));
        listValue.add(new BasicNameValuePair("getall", "true"));

        setMethod(0);
        String mURL = URLFormatter.getEqualsListsReqURL(VideoUrlConstant.UGC_VIDEO_NEWSNC + "/newspf/npgetvideoaudiosource.ashx", listValue);
        LogUtil.d("LUKAS", mURL);
        getData(mURL, listener);
    }

    /**
     * Returns null for null or empty input; otherwise always returns a Result, which keeps its
     * default fields when RealVideoAddress.parseJson returns null.
     */
    @Override
    public Result<RealVideoAddress> parseData(String json) throws Exception {
        Result<RealVideoAddress> result = null;
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        LogUtil.d("brenna", "json = " + json);
        if (!TextUtils.isEmpty(json)) {
            result = new Result<RealVideoAddress>();
            RealVideoAddress questionList = RealVideoAddress.parseJson(json);
            if (null != questionList) {
                result.result = questionList;
                result.message = questionList.getMessage();
                result.returncode = questionList.getReturncode();
            }
        }

        return result;
    }

    /**
     * Runs the base cancel first, then records the cancellation locally.
     */
    @Override
    public void cancel() {
        super.cancel();
        isCanceled = true;
    }

    public boolean isCanceled() {
        return isCanceled;
    }
}
