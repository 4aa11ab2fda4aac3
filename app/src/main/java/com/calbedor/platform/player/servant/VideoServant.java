/*
 * Requests the real playback addresses for a video id with a GET and parses the JSON reply into a
 * Result wrapping a RealVideoAddress. Each getADVideo overload builds a query with pm, mids, mt
 * and ft on the endpoint derived from UGC_VIDEO_NEWSNC. parseData hands the body to
 * RealVideoAddress.parseJson and copies its message and return code onto the Result. cancel only
 * records a flag that callers poll through isCanceled.
 */
package com.calbedor.platform.player.servant;

import android.text.TextUtils;

import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoServant extends AHBaseServant<Result<RealVideoAddress>>
{
    public static final String TAG = "VideoServant";

    public static final String BASEDOMAIN_NEWSNC_URL = "https://news.app.calbedor.com.cn/";

    public static final String NEWS_NEWS_URLV = "10.0.0";

    // 视频列表接口
    public static final String UGC_VIDEO_NEWSNC = BASEDOMAIN_NEWSNC_URL
            + "video_v" + NEWS_NEWS_URLV;

    public static final String URI_INVOKE_VIDEO_PLAYER = "autohome://videoplayer/";

    private boolean isCanceled;

    /**
     * 请求视频真实地址 (ft固定为mp4)
     *
     * @param vid
     * @param mt
     * @param listener
     */
    public void getADVideo(String vid, int mt, ResponseListener<Result<RealVideoAddress>> listener)
    {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        // mids carries the vid, pm is fixed, and mt comes from the caller.
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("mids", vid));
        params.add(new BasicNameValuePair("mt", String.valueOf(mt)));
        //默认就是mp4吧
        params.add(new BasicNameValuePair("ft", "mp4"));

        String url = URLFormatter.getEqualsListsReqURL(UGC_VIDEO_NEWSNC + "/news/npgetvideoaudiosource.ashx",
                params);
        LogUtils.d("CHEN", url);
        this.setMethod(Method.GET);
        this.getData(url, listener);
    }

    public void getADVideo(String vid, int mt, String ft, ResponseListener<Result<RealVideoAddress>> listener)
    {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("mids", vid));
        params.add(new BasicNameValuePair("mt", String.valueOf(mt)));

        params.add(new BasicNameValuePair("ft", "mp4"));

        String url = URLFormatter.getEqualsListsReqURL(UGC_VIDEO_NEWSNC + "/news/npgetvideoaudiosource.ashx",
                params);
        LogUtils.d("jiang", url);
        this.setMethod(Method.GET);
        this.getData(url, listener);
    }

    @Override
    public Result<RealVideoAddress> parseData(String jsonData) throws Exception
    {
        if (TextUtils.isEmpty(jsonData))
        {
            return null;
        }
        LogUtils.d("erlin", "json = " + jsonData);
        // Non-empty input always returns a Result. When RealVideoAddress.parseJson returns null
        // for malformed JSON, the Result's fields are left unset.
        Result<RealVideoAddress> dataResult = new Result<RealVideoAddress>();

        RealVideoAddress realVideoAddress = RealVideoAddress.parseJson(jsonData);
        if (realVideoAddress != null)
        {
            dataResult.result = realVideoAddress;
            dataResult.message = realVideoAddress.getMessage();
            dataResult.returncode = realVideoAddress.getReturncode();
        }
        return dataResult;
    }

    @Override
    public void cancel()
    {
        // Does not call the base cancel; it only sets the flag that VidRequest's callback reads to
        // drop the reply.
        this.isCanceled = true;
    }

    public boolean isCanceled()
    {
        return isCanceled;
    }

}
